package com.norvino.smartboxbeneficiary.api.model

/**
 * A favourite activity ([id]) of a product.
 */
data class FavoriteActivity(
    val id: String,
    val language: String,
    val brand: String,
    val country: String
)
