package com.norvino.smartboxbeneficiary.api.model

/**
 * A single value, e.g. a certification of a plus activity's partner.
 */
data class BaseValueModel(
    val value: String
)
