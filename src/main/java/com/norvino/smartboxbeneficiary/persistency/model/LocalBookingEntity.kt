/*
 * Stores a booking that is still being made on the device. A unique index on the experience id
 * allows at most one such row per experience, and the cascade removes it when that experience row
 * is deleted. The voucher and activity ids carry no foreign key.
 */
package com.norvino.smartboxbeneficiary.persistency.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.norvino.smartboxbeneficiary.models.authentication.UserInfo
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * A booking being made on this device, one per experience; removed with its experience.
 */
@Entity(
    tableName = "local_booking",
    foreignKeys = [
        ForeignKey(entity = ExperienceEntity::class, parentColumns = ["experience_id"],
            childColumns = ["local_booking_experience_id"], onDelete = ForeignKey.CASCADE)
    ],
    indices = [Index(value = ["local_booking_experience_id"], unique = true)]
)
/**
 * userInfo and totalToPay are non-null and go through converters that throw when the stored JSON
 * is null. availability is a date-keyed map stored as one JSON object. An id of 0 lets SQLite
 * assign the key.
 */
data class LocalBookingEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "local_booking_id") val id: Long = 0,
    @ColumnInfo(name = "local_booking_voucher_id") val voucherId: String,
    @ColumnInfo(name = "local_booking_activity_id") val activityId: String,
    @ColumnInfo(name = "local_booking_experience_id") val experienceId: String,
    @ColumnInfo(name = "local_booking_user_info") val userInfo: UserInfo,
    @ColumnInfo(name = "local_booking_check_in_date") val checkInDate: LocalDateTime? = null,
    @ColumnInfo(name = "local_booking_checkout_date") val checkoutDate: LocalDateTime? = null,
    @ColumnInfo(name = "local_booking_instant") val instant: Boolean? = null,
    @ColumnInfo(name = "local_booking_availability") val availability: Map<LocalDate, DateAvailability>? = null,
    @ColumnInfo(name = "local_booking_duration") val duration: Int,
    @ColumnInfo(name = "local_booking_additional_requirements") val additionalRequirements: String,
    @ColumnInfo(name = "local_booking_total_to_pay") val totalToPay: LocalPrice,
    @ColumnInfo(name = "local_booking_upsell_payment_url") val upsellPaymentUrl: String? = null,
    @ColumnInfo(name = "local_booking_selected_payment_method") val selectedPaymentMethod: String? = null
)
