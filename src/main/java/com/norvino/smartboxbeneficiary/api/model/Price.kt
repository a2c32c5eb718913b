package com.norvino.smartboxbeneficiary.api.model

/**
 * An amount in an ISO 4217 currency.
 */
data class Price(
    val amount: Float,
    val currencyCode: String
)
