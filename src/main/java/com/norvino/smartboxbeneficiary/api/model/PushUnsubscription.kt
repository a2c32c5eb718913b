package com.norvino.smartboxbeneficiary.api.model

/**
 * Body of POST /v1/push/unsubscribe.
 */
data class PushUnsubscription(
    val unsubscriptionId: String
)
