package com.norvino.smartboxbeneficiary.api.model

/**
 * Answer of GET /v1/product/{productId}/favorites/details.
 */
data class ProductFavoriteActivitiesDetailed(
    val data: Array<ActivityListItem> = emptyArray()
)
