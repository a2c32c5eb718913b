/*
 * Stores a finished booking row and ties it to an existing box and experience through foreign
 * keys. Deleting either parent row deletes the booking row.
 */
package com.norvino.smartboxbeneficiary.persistency.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails
import org.threeten.bp.LocalDateTime

/**
 * A booking made with a box, one per voucher and per experience; removed with its box or its
 * experience.
 */
@Entity(
    tableName = "completed_booking",
    foreignKeys = [
        ForeignKey(entity = BoxEntity::class, parentColumns = ["box_voucher_id"],
            childColumns = ["completed_booking_voucher_id"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = ExperienceEntity::class, parentColumns = ["experience_id"],
            childColumns = ["completed_booking_experience_id"], onDelete = ForeignKey.CASCADE)
    ],
    indices = [
        Index(value = ["completed_booking_voucher_id"], unique = true),
        Index(value = ["completed_booking_experience_id"], unique = true)
    ]
)
/**
 * The two unique indices allow at most one booking per voucher and one per experience, so a second
 * insert for either conflicts. An id of 0 lets SQLite assign the key. Status is stored by enum
 * name, so a stored name missing from BookingStatus makes reading the row throw.
 */
data class CompletedBookingEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "completed_booking_id") val id: Long = 0,
    @ColumnInfo(name = "completed_booking_voucher_id") val voucherId: String,
    @ColumnInfo(name = "completed_booking_experience_id") val experienceId: String,
    @ColumnInfo(name = "completed_booking_start_date") val startDate: LocalDateTime,
    @ColumnInfo(name = "completed_booking_end_date") val endDate: LocalDateTime? = null,
    @ColumnInfo(name = "completed_booking_status") val status: BoxBookingDetails.BookingStatus? = null,
    @ColumnInfo(name = "completed_booking_raw_status") val bookingRawStatus: String? = null
)
