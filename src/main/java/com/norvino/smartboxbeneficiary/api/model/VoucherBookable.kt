package com.norvino.smartboxbeneficiary.api.model

import org.threeten.bp.LocalDate

/**
 * Body of POST /v1/voucher/booking.
 */
data class VoucherBookable(
    val experienceRedeem: ExperienceRedeem,
    val partnerRedeem: PartnerRedeem,
    val performanceDate: LocalDate,
    val voucherToken: String,
    val guestNumber: Int? = null,
    val note: String? = null,
    val customer: Customer,
    val isFavourite: Boolean
)
