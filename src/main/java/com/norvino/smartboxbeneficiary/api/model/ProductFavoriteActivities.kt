package com.norvino.smartboxbeneficiary.api.model

/**
 * Answer of GET /v1/product/{productId}/favorites.
 */
data class ProductFavoriteActivities(
    val data: List<FavoriteActivity> = emptyList()
)
