package com.norvino.smartboxbeneficiary.state.states

import java.io.Serializable

/**
 * One rated aspect of an activity: its average stars and the aspect's label. Rating() is the
 * placeholder shown while ratings load.
 */
data class Rating(
    val starSummary: Float? = null,
    val label: String? = null
) : Serializable {
    val stars: Float? get() = starSummary
    val name: String? get() = label
}
