package com.norvino.smartboxbeneficiary.services

/**
 * startOffset and pageSize describe one page. totalCount counts every item across all pages.
 */
data class PagingRequest(
    val startOffset :Int,
    val pageSize : Int,
    val totalCount :Int //total number of items
)
