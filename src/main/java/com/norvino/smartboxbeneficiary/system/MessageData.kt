/*
 * Holds a link with optional product and activity identifiers.
 */
package com.norvino.smartboxbeneficiary.system

data class MessageData(
    val link: String,
    val productId: String?,
    val activityId: String?
)
