package com.norvino.smartboxbeneficiary.views.widget.hourglass

import com.norvino.smartboxbeneficiary.state.states.Box
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId
import java.util.Date

/**
 * The box's expiration date and time, in the device's time zone. A box without an expiration
 * date gets the current time, so its hourglass shows as expired.
 */
internal fun Box.expiryDate(): Date =
    expirationDate?.let { DateTimeUtils.toDate(it.atZone(ZoneId.systemDefault()).toInstant()) } ?: Date()
