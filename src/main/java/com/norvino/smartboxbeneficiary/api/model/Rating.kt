package com.norvino.smartboxbeneficiary.api.model

/**
 * A rated criterion and its stars (0 to 5).
 */
data class Rating(
    val starSummary: Float? = null,
    val label: String? = null
)
