/*
 * Stores one experience per id. Components and images are held as JSON text through
 * RoomConverters.
 */
package com.norvino.smartboxbeneficiary.persistency.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalExperience
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalImage

/**
 * partnerId carries no foreign key, so it may name a partner with no row. Deleting an experience
 * cascades to the completed_booking and local_booking rows that reference it.
 */
@Entity(tableName = "experience")
data class ExperienceEntity(
    @PrimaryKey @ColumnInfo(name = "experience_id") val id: String,
    @ColumnInfo(name = "experience_partner_id") val partnerId: String? = null,
    @ColumnInfo(name = "experience_name") val name: String? = null,
    @ColumnInfo(name = "experience_description") val description: String? = null,
    @ColumnInfo(name = "experience_average_rating") val averageRating: Float? = null,
    @ColumnInfo(name = "experience_reviews_number") val reviewsNumber: Int? = null,
    @ColumnInfo(name = "experience_is_reservable") val isReservable: Boolean? = null,
    @ColumnInfo(name = "experience_components") val components: List<LocalExperience>? = null,
    @ColumnInfo(name = "experience_people_number") val peopleNumber: String? = null,
    @ColumnInfo(name = "experience_images") val images: List<LocalImage>? = null
)
