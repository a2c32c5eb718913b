package com.norvino.smartboxbeneficiary.api.model

/**
 * Answer of GET /v1/attestation/nonce: a Base64 nonce for the device attestation.
 */
data class Nonce(
    val nonce: String = ""
)
