package com.norvino.smartboxbeneficiary.api.model

/**
 * Body of POST /v1/beneficiary: a new beneficiary account.
 */
data class BeneficiaryRegister(
    val email: String,
    val password: String,
    val newsletter: Boolean,
    val brand: String,
    val country: String
)
