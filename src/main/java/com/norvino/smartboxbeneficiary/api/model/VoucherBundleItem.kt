package com.norvino.smartboxbeneficiary.api.model

import org.threeten.bp.LocalDateTime

/**
 * One voucher of a bundle.
 */
data class VoucherBundleItem(
    val id: String,
    val status: VoucherDetailsRegistered.Status,
    val expirationDate: LocalDateTime? = null,
    val product: ProductDetails? = null
)
