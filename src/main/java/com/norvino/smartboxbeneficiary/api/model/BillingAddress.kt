package com.norvino.smartboxbeneficiary.api.model

/**
 * A billing address.
 */
data class BillingAddress(
    val address: String? = null,
    val city: String? = null,
    val postcode: String? = null,
    val state: String? = null,
    val phone: String? = null,
    val country: Country
)
