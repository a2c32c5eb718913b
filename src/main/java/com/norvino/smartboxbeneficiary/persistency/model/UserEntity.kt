package com.norvino.smartboxbeneficiary.persistency.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The account a box belongs to, matched by BoxEntity.userEmail.
 */
@Entity(tableName = "user")
data class UserEntity(
    @PrimaryKey @ColumnInfo(name = "user_email") val email: String
)
