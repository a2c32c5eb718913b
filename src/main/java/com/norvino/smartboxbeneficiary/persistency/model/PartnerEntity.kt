package com.norvino.smartboxbeneficiary.persistency.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The partner offering experiences, matched by ExperienceEntity.partnerId.
 */
@Entity(tableName = "partner")
data class PartnerEntity(
    @PrimaryKey @ColumnInfo(name = "partner_id") val partnerId: String
)
