package com.norvino.smartboxbeneficiary.api.model

import org.threeten.bp.LocalDate

/**
 * Body of POST /v1/voucher/booking/bedbank.
 */
data class BedbanksBookableVoucher(
    val activityId: String,
    val voucherToken: String,
    val experienceId: String?,
    val partnerId: String,
    val customer: Customer,
    val performanceDate: LocalDate,
    val duration: Int,
    val note: String? = null
)
