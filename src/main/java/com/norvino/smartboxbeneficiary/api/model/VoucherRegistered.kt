package com.norvino.smartboxbeneficiary.api.model

/**
 * One page of GET /v1/beneficiary/vouchers.
 */
data class VoucherRegistered(
    val data: Array<VoucherDetailsRegistered> = emptyArray(),
    val paging: Pagination = Pagination()
)
