/*
 * Room result type that attaches a local booking to the experience sharing its experienceId, along
 * with that experience's partner.
 */
package com.norvino.smartboxbeneficiary.persistency.model

import androidx.room.Embedded
import androidx.room.Relation

class LocalBookingWithExperience {
    @Embedded
    lateinit var localBooking: LocalBookingEntity

    /**
     * Only the first matching experience is exposed, and an empty list throws on access.
     */
    val experience: ExperienceWithPartner get() = experiences.first()

    @Relation(
        entity = ExperienceEntity::class,
        parentColumn = "experienceId",
        entityColumn = "experienceId"
    )
    internal lateinit var experiences: List<ExperienceWithPartner>

    override fun toString(): String {
        return "LocalBookingWithExperience(localBooking=$localBooking, experiences=$experiences)"
    }
}
