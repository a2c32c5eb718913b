package com.norvino.smartboxbeneficiary.api.model

/**
 * One thing an experience includes.
 */
data class Component(
    val name: String
)
