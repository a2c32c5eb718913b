package com.norvino.smartboxbeneficiary.state.states

import java.io.Serializable

/**
 * One line of an activity's experience list: a component's text, or a separator between two
 * experiences.
 */
data class Experience(
    val id: String?,
    val text: String = "",
    val kind: ExperienceKind = ExperienceKind.TEXT
) : Serializable {

    enum class ExperienceKind { TEXT, SEPARATOR }
}
