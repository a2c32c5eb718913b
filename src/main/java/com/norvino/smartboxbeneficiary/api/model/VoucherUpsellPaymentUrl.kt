package com.norvino.smartboxbeneficiary.api.model

/**
 * Answer of an upsell booking: the hosted payment page to open.
 */
data class VoucherUpsellPaymentUrl(
    val paymentUrl: String? = null
)
