package com.norvino.smartboxbeneficiary.api.model

/**
 * Body of POST /v1/beneficiary/authenticate.
 */
data class BeneficiaryAuthenticate(
    val email: String,
    val password: String,
    val brand: String,
    val country: String
)
