package com.norvino.smartboxbeneficiary.api.model

/**
 * The product a plus activity belongs to, with its exchange price.
 */
data class SbxPlusActivityProduct(
    val id: String,
    val name: String? = null,
    val images: List<Image> = emptyList(),
    val description: String? = null,
    val exchangePrice: Price? = null
)
