/*
 * Flattens API experiences into one display list of state Experience rows, one row per component,
 * with a separator row between experiences. Both methods use the same logic and differ only in
 * their input type.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.ExperienceWithCancellationPolicy
import com.norvino.smartboxbeneficiary.state.states.Experience

object ExperienceListMapper {

  fun toExperiences(
    arrayOfExperiences: Array<com.norvino.smartboxbeneficiary.api.model.Experience>
  ): List<com.norvino.smartboxbeneficiary.state.states.Experience> {

    val experienceList = ArrayList<com.norvino.smartboxbeneficiary.state.states.Experience>()

    // Example: experiences with 2 and 1 components give 2 rows, a separator, 1 row and a
    // separator; removing the trailing separator leaves 4 entries. An experience with no
    // components still adds a separator.
    arrayOfExperiences.forEach { experience ->
      experience.components.forEach { component ->
        experienceList.add(
          com.norvino.smartboxbeneficiary.state.states.Experience(experience.id, component.name)
        )
      }

      experienceList.add(
        com.norvino.smartboxbeneficiary.state.states.Experience(
          null, "", Experience.ExperienceKind.SEPARATOR
        )
      )
    }

    // drop the trailing separator
    if (experienceList.size > 0) {
      // This is skipped for empty input, where the list stays empty.
      experienceList.removeAt(experienceList.lastIndex)
    }

    return experienceList
  }

  /**
   * Does the same flattening as toExperiences, for experiences that carry a cancellation policy.
   */
  fun toPolicyExperiences(
    arrayOfExperiences: Array<ExperienceWithCancellationPolicy>
  ): List<com.norvino.smartboxbeneficiary.state.states.Experience> {

    val experienceList = ArrayList<com.norvino.smartboxbeneficiary.state.states.Experience>()

    arrayOfExperiences.forEach { experience ->
      experience.components.forEach { component ->
        experienceList.add(
          com.norvino.smartboxbeneficiary.state.states.Experience(experience.id, component.name)
        )
      }

      experienceList.add(
        com.norvino.smartboxbeneficiary.state.states.Experience(
          null, "", Experience.ExperienceKind.SEPARATOR
        )
      )
    }

    // drop the trailing separator
    if (experienceList.size > 0) {
      experienceList.removeAt(experienceList.lastIndex)
    }

    return experienceList
  }
}
