package com.norvino.smartboxbeneficiary.api.model

import com.norvino.smartboxbeneficiary.state.states.Box

/**
 * The product (box) of a voucher.
 */
data class VoucherDetailsProduct(
    val id: String,
    val name: String? = null,
    val description: String? = null,
    val isReservable: Boolean? = null,
    val isMixed: Boolean? = null,
    val customType: Box.CustomType? = null,
    val images: List<Image>? = null,
    val universe: Universe? = null
)
