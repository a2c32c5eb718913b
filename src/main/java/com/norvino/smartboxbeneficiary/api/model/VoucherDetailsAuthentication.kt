package com.norvino.smartboxbeneficiary.api.model

import org.threeten.bp.LocalDateTime

/**
 * Answer of POST /v1/voucher/authenticate. [bundle] is set when the voucher belongs to a bundle.
 */
data class VoucherDetailsAuthentication(
    val id: String? = null,
    val status: VoucherDetailsRegistered.Status,
    val expirationDate: LocalDateTime? = null,
    val product: VoucherDetailsProduct? = null,
    val bundle: VoucherBundle? = null
)
