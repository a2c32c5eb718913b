/*
 * Room result type that joins an experience row to the partner rows sharing its partnerId.
 */
package com.norvino.smartboxbeneficiary.persistency.model

import androidx.room.Embedded
import androidx.room.Relation

class ExperienceWithPartner {
    @Embedded
    lateinit var experience: ExperienceEntity

    /**
     * Only the first partner is exposed, and an experience with no matching partner row throws
     * NoSuchElementException here.
     */
    val partner: PartnerEntity get() = partners.first()

    @Relation(
        entity = PartnerEntity::class,
        parentColumn = "partnerId",
        entityColumn = "partnerId"
    )
    internal lateinit var partners: List<PartnerEntity>

    override fun toString(): String {
        return "ExperienceWithPartner(experience=$experience, partners=$partners)"
    }
}
