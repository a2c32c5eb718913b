/*
 * Classifies a Box by type, status and booking flags, and derives booking calendar dates, mostly
 * as extensions on a nullable Box. Most predicates return false for a null box, but isUnassigned
 * returns true because a null box has no productId. Some checks also read RemoteConfiguration
 * toggles or the global store's authentication state, so their answers can change even when the
 * box does not.
 */
package com.norvino.smartboxbeneficiary.util

import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.UniverseCode
import com.norvino.smartboxbeneficiary.state.states.AuthenticationState
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.util.extensions.monthsDifference
import com.norvino.smartboxbeneficiary.booking.util.convertIntoBoxBookingDetails
import com.norvino.smartboxbeneficiary.booking.util.toBoxCustomTypeString
import org.threeten.bp.LocalDate
import java.text.SimpleDateFormat
import java.util.Date

val Box?.isNonStay: Boolean
    get() = this?.type == Box.BoxType.NON_STAY

val Box?.isMixed: Boolean
    get() = this?.type == Box.BoxType.MIXED

val Box?.isStay: Boolean
    get() = this?.type == Box.BoxType.STAY

val Box?.isMixedOrStay: Boolean
    get() = isMixed || isStay

fun Box?.isExpired(): Boolean {
    return this != null && status == Box.BoxStatus.EXPIRED
}

fun Box?.isInactive(): Boolean {
    return this != null && (status == Box.BoxStatus.SUSPENDED ||
            status == Box.BoxStatus.REFUNDED ||
            status == Box.BoxStatus.BURNED)
}

val Box?.isUnassigned: Boolean
    get() = this?.productId == null

/**
 * A missing totalExperienceCount counts as zero, so a non-null box with no count gives true.
 */
val Box?.isCountZero: Boolean
    get() = this != null && (totalExperienceCount ?: 0) == 0

fun Box.shouldShowFavourites(): Boolean {
    // Any authentication status other than LOGGED_IN counts as a guest, and the cast assumes the
    // store holds a NorvinoState.
    val isGuest = (AppStoreProvider.getStore().state as NorvinoState).authentication.status != AuthenticationState.AuthState.LOGGED_IN
    return isNonStay && !isGuest && RemoteConfiguration.isFavouriteFeatureEnabled()
}

val Box?.isAllowedCategory: Boolean
    get() = this?.let { box ->
        val allowedCategories: List<String> = RemoteConfiguration.getSpecialBoxTypesList()
            .split(",")
            .map { it.toLowerCase() }

        val boxtype = box.customTypeString ?: box.customType?.toBoxCustomTypeString()

        allowedCategories.contains(boxtype?.toLowerCase())
    } == true

val Box?.hasLabel: Boolean
    get() = this?.exchangeUrl?.isNotEmpty() == true

/**
 * isBooked has three states: true means accepted, false means rejected, and null means neither.
 */
val Box?.isAccepted: Boolean
    get() = this?.isBooked == true

val Box?.isRejected: Boolean
    get() = this?.isBooked == false

val Box?.isConfirmed: Boolean
    get() = this?.isReservable == true


/**
 * The status must be VALID or REGISTERED, and a null isRedeemed or isInvoiced flag counts as not
 * set.
 */
val Box?.isPayable: Boolean
    get() = this?.run {
        (status == Box.BoxStatus.VALID || status == Box.BoxStatus.REGISTERED) && isRedeemed != true && isInvoiced != true
    } == true

val Box?.isBookable: Boolean
    get() = this?.run {
        (status == Box.BoxStatus.VALID || status == Box.BoxStatus.REGISTERED) && isBooked == true && booking != null
    } == true

val Box?.isCancellable: Boolean
    get() = this?.run {
        // && binds tighter than ||, so this reads as (not reservable and booked) or redeemed or
        // invoiced, and either of the last two alone is enough.
        isReservable == false && isBooked == true || isRedeemed == true || isInvoiced == true
    } == true

val Box?.isSearchable: Boolean
    get() {
        // A null box has no universe code, so the result is false whatever the toggles say.
        val universeCode = this?.universe?.code
        return (universeCode == UniverseCode.ADVENTURE ||
                universeCode == UniverseCode.GASTRONOMY ||
                universeCode == UniverseCode.WELNESS ||
                universeCode == UniverseCode.STAY ||
                universeCode == UniverseCode.MULTITHEMATIC) &&
                (!this.isNonStay && RemoteConfiguration.isVoucherStayLandingToggleEnabled() ||
                        this.isNonStay && RemoteConfiguration.isVoucherNonStayLandingToggleEnabled())
    }

fun Box?.hasText(): Boolean = !this?.voucherConfirmationCode.isNullOrBlank()

fun Box.isBooked(): Boolean = isBooked == true

/** A booking was sent and is not confirmed yet. */
fun Box.isBookingPending(): Boolean = booking?.status == BoxBookingDetails.BookingStatus.PENDING

fun Box?.isActive(): Boolean = this != null && !isInactive()

/**
 * Reads expirationDate, writes its local date as ISO yyyy-MM-dd text, and parses that back with
 * sdf. Returns null when the box or its expiration date is null. A caller-supplied sdf with
 * another pattern makes parse throw ParseException.
 */
fun Box?.parseStartDate(
    sdf: SimpleDateFormat = SimpleDateFormat(
        "yyyy-MM-dd",
        LocaleManager.getSelectedLocale()
    )
): Date? =
    this?.expirationDate?.let { sdf.parse(it.toLocalDate().toString()) }

fun Box?.adjustStartDate(
    startDate: LocalDate,
): LocalDate {
    // With a threshold of 3: no end date gives startDate plus 3 months; a startDate after the end
    // date is returned unchanged; a startDate on the end date gives the day before; an end date
    // that monthsDifference puts 2 months away gives the end date; 5 months away gives startDate
    // plus 3 months.
    val threshold = RemoteConfiguration.getBookingCalendarMonthsThreshold()
    val expirationDate = this?.expirationDate?.toLocalDate()
    // The grace period end date, when present, replaces the expiration date
    val gracePeriodEndDate = this?.gracePeriodEndDate?.toLocalDate() ?: expirationDate

    return when {
        gracePeriodEndDate == null -> {
            startDate.plusMonths(threshold.toLong())
        }

        startDate.isAfter(gracePeriodEndDate) -> startDate
        startDate.isEqual(gracePeriodEndDate) -> startDate.minusDays(1)
        monthsDifference(startDate, gracePeriodEndDate) < threshold -> gracePeriodEndDate
        else -> startDate.plusMonths(threshold.toLong())
    }
}

/**
 * Returns a copy whose booking is rebuilt from the activity booking, activity and dateTime, with
 * all other fields unchanged.
 */
fun Box.getBoxWithBookingUpdated(
    activity: BoxActivity,
    currentActivityBooking: CurrentActivityBooking,
    dateTime: org.threeten.bp.LocalDateTime?,
): Box =
    copy(
        booking = currentActivityBooking.convertIntoBoxBookingDetails(activity, dateTime)
    )
