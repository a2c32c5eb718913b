package com.norvino.smartboxbeneficiary.errors

import org.threeten.bp.LocalDate

/**
 * A bed-bank activity whose details answer 404: no room is offered for that voucher from that date.
 */
class NoBedBanksAvailabilityException(val voucherId: String, val activityId: String, val startDate: LocalDate?) :
    Exception("No bed bank availability for $activityId ($voucherId) from $startDate")
