package com.norvino.smartboxbeneficiary.services.activity.model.activity

import java.io.Serializable

/**
 * cancellationTimeLimit is in days before the activity; -1 when there is none.
 */
data class CancellationInfo(
    val hasCancellation: Boolean = false,
    val cancellationTimeLimit: Float = -1f
) : Serializable
