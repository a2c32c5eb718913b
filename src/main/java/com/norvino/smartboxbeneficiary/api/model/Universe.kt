package com.norvino.smartboxbeneficiary.api.model

/**
 * The theme of a product, e.g. {"code":"gastronomy","name":"Gastronomie"}.
 */
data class Universe(
    val code: String,
    val name: String? = null
)
