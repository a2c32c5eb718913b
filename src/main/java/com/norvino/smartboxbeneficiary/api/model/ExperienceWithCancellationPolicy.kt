package com.norvino.smartboxbeneficiary.api.model

/**
 * An experience with its cancellation terms.
 */
data class ExperienceWithCancellationPolicy(
    val id: String,
    val components: Array<Component> = emptyArray(),
    val isCancellable: Boolean? = null,
    val cancellationPolicyDays: Float? = null
)
