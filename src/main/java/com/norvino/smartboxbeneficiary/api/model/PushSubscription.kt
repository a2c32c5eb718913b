package com.norvino.smartboxbeneficiary.api.model

/**
 * Body of POST /v1/push/subscriptions.
 */
data class PushSubscription(
    val appId: String,
    val deviceToken: String
)
