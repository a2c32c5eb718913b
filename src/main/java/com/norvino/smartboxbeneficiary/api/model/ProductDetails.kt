package com.norvino.smartboxbeneficiary.api.model

/**
 * A product (box) as a bundle names it; stored in the local product table.
 */
data class ProductDetails(
    val id: String,
    val name: String? = null,
    val description: String? = null,
    val isReservable: Boolean? = null,
    val isMixed: Boolean? = null,
    val isExchangeOnly: Boolean? = null,
    val customType: String? = null,
    val images: List<Image>? = null,
    val universe: Universe? = null,
    val countries: List<Country>? = null
)
