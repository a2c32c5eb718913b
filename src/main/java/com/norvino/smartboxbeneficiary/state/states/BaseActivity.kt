package com.norvino.smartboxbeneficiary.state.states

import java.io.Serializable

/**
 * The little a box remembers of an activity it has listed or shown (its called and viewed lists).
 */
data class BaseActivity(
    val id: String,
    val name: String? = null,
    val coordinates: Coordinates? = null
) : Serializable
