package com.norvino.smartboxbeneficiary.api.model

/**
 * Who books and pays, with the billing address.
 */
data class CustomerBillingAddress(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val fullName: String,
    val billingAddress: BillingAddress
)
