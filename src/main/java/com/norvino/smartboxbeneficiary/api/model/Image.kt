package com.norvino.smartboxbeneficiary.api.model

/**
 * An image by its URL.
 */
data class Image(
    val url: String
)
