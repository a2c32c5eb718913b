/*
 * Room result type that loads a completed booking row together with its box and its experience.
 * Each is matched on a shared ID column, and the singular accessors expose the first match.
 */
package com.norvino.smartboxbeneficiary.persistency.model

import androidx.room.Embedded
import androidx.room.Relation

class CompletedBookingWithBoxAndExperience {
    @Embedded
    lateinit var completedBooking: CompletedBookingEntity

    /**
     * If no box row shares the booking's boxId, first() throws NoSuchElementException.
     */
    val box: BoxWithProductAndUser get() = boxes.first()

    val experience: ExperienceWithPartner get() = experiences.first()

    @Relation(
        entity = BoxEntity::class,
        parentColumn = "boxId",
        entityColumn = "boxId"
    )
    /**
     * Joined on boxId in both tables, and Room also fills the nested relations of
     * BoxWithProductAndUser.
     */
    internal lateinit var boxes: List<BoxWithProductAndUser>

    @Relation(
        entity = ExperienceEntity::class,
        parentColumn = "experienceId",
        entityColumn = "experienceId"
    )
    internal lateinit var experiences: List<ExperienceWithPartner>

    override fun toString(): String {
        return "CompletedBookingWithBoxAndExperience(completedBooking=$completedBooking,  box=$boxes, experiences=$experiences)"
    }


}
