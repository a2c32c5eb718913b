package com.norvino.smartboxbeneficiary.views.calendar.model

import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activity.model.activity.CancellationInfo
import com.norvino.smartboxbeneficiary.services.activityplus.model.LocalSbxPlusActivityProduct
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * What the partner calendar knows about a stay being chosen: whose activity it is, the days it
 * may use, the check-in and check-out picked so far, and what is sold with it. A check-out is
 * only meaningful together with a check-in.
 */
data class UpsellSelectionInformation(
    val multipleMonthsInformation: MultipleMonthsInformation,
    val availabilityInformation: AvailabilityInformation,
    val checkInDate: LocalDateTime? = null,
    val checkOutDate: LocalDateTime? = null,
    val plusProduct: LocalSbxPlusActivityProduct? = null,
    val cancellationInfo: CancellationInfo? = null,
    val fromExtraNightBanner: Boolean? = null,
    val isSelected: Boolean = false
) {

    /**
     * The box (voucher) and the activity the calendar books.
     */
    data class MultipleMonthsInformation(val fullActivityId: FullActivityId) {
        val boxId: String get() = fullActivityId.voucherId
        val activityId: String get() = fullActivityId.activityId
    }

    /**
     * The availability of each day the calendar shows and the nights the box includes (the
     * shortest stay that can be booked).
     */
    data class AvailabilityInformation(
        val availableDates: Map<LocalDate, DateAvailability>,
        val minimumNights: Int
    ) {
        val availabilities: Map<LocalDate, DateAvailability> get() = availableDates
        val minNights: Int get() = minimumNights
        val includedNights: Int get() = minimumNights
    }

    // The other names the calendar code and the tracking events read the same values by.
    val calendar: AvailabilityInformation get() = availabilityInformation
    val bookingInformation: AvailabilityInformation get() = availabilityInformation
    val startDate: LocalDateTime? get() = checkInDate
    val arrivalDate: LocalDateTime? get() = checkInDate
    val endDate: LocalDateTime? get() = checkOutDate
    val checkoutDate: LocalDateTime? get() = checkOutDate
    val product: LocalSbxPlusActivityProduct? get() = plusProduct
    val showBanner: Boolean? get() = fromExtraNightBanner
    val bannerType: Boolean? get() = fromExtraNightBanner
}
