package com.norvino.smartboxbeneficiary.models.authentication

import java.io.Serializable

/**
 * The billing address a paid booking is charged to; countryCode is an ISO country code.
 */
data class UserBillingDetailsInfo(
    val firstName: String = "",
    val lastName: String = "",
    val street: String? = null,
    val city: String? = null,
    val zip: String? = null,
    val state: String? = null,
    val phone: String? = null,
    val countryCode: String = ""
) : Serializable
