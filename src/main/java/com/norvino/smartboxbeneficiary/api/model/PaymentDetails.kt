package com.norvino.smartboxbeneficiary.api.model

/**
 * How an upsell is paid.
 */
data class PaymentDetails(
    val paymentMethod: PaymentMethod
) {
    /**
     * Sent as its [value].
     */
    enum class PaymentMethod(val value: String) {
        VISA("visa"),
        MASTERCARD("mastercard"),
        PAYPAL("paypal");
    }
}
