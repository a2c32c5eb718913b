package com.norvino.smartboxbeneficiary.persistency.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.state.states.Box
import org.threeten.bp.LocalDateTime

/**
 * A registered box, keyed by its voucher; its product and user are found by productId and
 * userEmail.
 */
@Entity(tableName = "box")
data class BoxEntity(
    @PrimaryKey @ColumnInfo(name = "box_voucher_id") val voucherId: String,
    @ColumnInfo(name = "box_voucher_confirmation_code") val voucherConfirmationCode: String? = null,
    @ColumnInfo(name = "box_status") val status: Box.BoxStatus? = null,
    @ColumnInfo(name = "box_expiration_date") val expirationDate: LocalDateTime? = null,
    @ColumnInfo(name = "box_is_booked") val isBooked: Boolean = false,
    @ColumnInfo(name = "box_is_redeemed") val isRedeemed: Boolean = false,
    @ColumnInfo(name = "box_is_invoiced") val isInvoiced: Boolean = false,
    @ColumnInfo(name = "box_grace_period_end_date") val gracePeriodEndDate: LocalDateTime? = null,
    @ColumnInfo(name = "box_booking_url") val bookingUrl: String? = null,
    @ColumnInfo(name = "box_exchange_url") val exchangeUrl: String? = null,
    @ColumnInfo(name = "box_search_term") val searchTerm: FilterInformation? = null,
    @ColumnInfo(name = "box_search_date") val searchDate: LocalDateTime? = null,
    @ColumnInfo(name = "box_search_timestamp") val searchTimestamp: LocalDateTime? = null,
    @ColumnInfo(name = "box_review_sort_type") val reviewsSortType: SortOrder? = null,
    @ColumnInfo(name = "box_recent_searches") val recentSearches: List<String>? = null,
    @ColumnInfo(name = "box_product_id") val productId: String? = null,
    @ColumnInfo(name = "box_user_email") val userEmail: String? = null
)
