package com.norvino.smartboxbeneficiary.api.model

/**
 * An experience of an activity and what it includes.
 */
data class Experience(
    val id: String,
    val components: Array<Component> = emptyArray()
)
