package com.norvino.smartboxbeneficiary.api.model

/**
 * The partner of a plus activity.
 */
data class Partner(
    val id: String,
    val city: String? = null,
    val regionName: String? = null,
    val certifications: Array<BaseValueModel>? = null
)
