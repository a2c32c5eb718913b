package com.norvino.smartboxbeneficiary.api.model

/**
 * Body of every 4xx answer, e.g. {"code":"VR005","message":"..."}.
 */
data class Error(
    val code: String,
    val message: String? = null
)
