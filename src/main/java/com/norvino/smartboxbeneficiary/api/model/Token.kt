package com.norvino.smartboxbeneficiary.api.model

/**
 * The beneficiary's session token, sent back as `Authorization: Bearer <token>`.
 */
data class Token(
    val token: String
)
