package com.norvino.smartboxbeneficiary.api.model

/**
 * Answer of a push subscription; its id is what unsubscribing sends back.
 */
data class PushSubscriptionResponse(
    val id: String
)
