package com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model

import java.io.Serializable

/**
 * Whether a booking can be cancelled and, when it can, up to how many days before the stay.
 */
data class CancellationPolicyInfo(
    val isCancellable: Boolean,
    val days: Float? = null
) : Serializable
