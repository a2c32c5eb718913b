package com.norvino.smartboxbeneficiary.api.model

/**
 * Paging block of every list answer.
 */
data class Pagination(
    val offset: Int? = null,
    val limit: Int? = null,
    val totalCount: Int = 0
)
