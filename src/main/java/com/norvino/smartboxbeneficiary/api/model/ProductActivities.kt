package com.norvino.smartboxbeneficiary.api.model

/**
 * One page of GET /v1/product/{productId}/activities.
 */
data class ProductActivities(
    val data: Array<ActivityListItem> = emptyArray(),
    val paging: Pagination = Pagination()
)
