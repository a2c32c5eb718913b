package com.norvino.smartboxbeneficiary.api.model

import org.threeten.bp.LocalDate

/**
 * Body of POST /v1/voucher/booking/upsell: a booking with paid extra nights.
 */
data class VoucherBookableUpsell(
    val experienceRedeem: ExperienceRedeem,
    val partnerRedeem: PartnerRedeem,
    val performanceDate: LocalDate,
    val voucherToken: String,
    val departureDate: LocalDate,
    val guestNumber: Int? = null,
    val note: String? = null,
    val isFavourite: Boolean,
    val paymentDetails: PaymentDetails,
    val customer: CustomerBillingAddress,
    val redirectUrl: String,
    val price: Price
)
