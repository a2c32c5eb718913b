package com.norvino.smartboxbeneficiary.api.model

/**
 * A country by its ISO code.
 */
data class Country(
    val code: String,
    val name: String? = null
)
