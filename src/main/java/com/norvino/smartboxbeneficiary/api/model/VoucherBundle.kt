package com.norvino.smartboxbeneficiary.api.model

/**
 * The bundle a voucher belongs to: the bundle product and every voucher in it.
 */
data class VoucherBundle(
    val product: ProductDetails,
    val vouchers: List<VoucherBundleItem> = emptyList()
)
