package com.norvino.smartboxbeneficiary.services.activity.model

/**
 * How far the reviews of an activity are loaded: [offset] reviews of [total], in pages of
 * [pageSize], sorted by [sort].
 */
data class ReviewsPagination(
    val sort: SortOrder,
    val pageSize: Int,
    val offset: Int,
    val total: Int
)
