package com.norvino.smartboxbeneficiary.services.box.model

import com.norvino.smartboxbeneficiary.api.model.PaymentDetails

/**
 * The ways an upsell can be paid: [name] is shown, [APIParameterValue] is sent.
 */
@Suppress("PropertyName")
sealed class LocalMeansOfPayment(val id: Long, val name: String, val APIParameterValue: PaymentDetails) {
    object Visa : LocalMeansOfPayment(1, "Visa", PaymentDetails(PaymentDetails.PaymentMethod.VISA))
    object Mastercard : LocalMeansOfPayment(2, "Mastercard", PaymentDetails(PaymentDetails.PaymentMethod.MASTERCARD))
    object Paypal : LocalMeansOfPayment(3, "PayPal", PaymentDetails(PaymentDetails.PaymentMethod.PAYPAL))
}
