package com.norvino.smartboxbeneficiary.api.model

/**
 * One page of GET /v1/voucher/{voucherId}/plus/activities.
 */
data class SbxPlusActivities(
    val data: List<SbxPlusActivity> = emptyList(),
    val paging: Pagination = Pagination()
)
