package com.norvino.smartboxbeneficiary.api.model

import org.threeten.bp.LocalDateTime

/**
 * The booking a registered voucher already carries.
 */
data class VoucherBooking(
    val experience: ExperienceRedeem,
    val partner: PartnerRedeem,
    val date: LocalDateTime? = null
)
