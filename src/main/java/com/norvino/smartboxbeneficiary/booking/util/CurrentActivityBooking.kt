/*
 * Derives pricing, stay length, availability and display values from a CurrentActivityBooking. The
 * availability logic resolves the stay's nights from the start date and either the check-out or
 * the duration, looks each night up in the booking's availability map, and reduces the results to
 * a status, which getStatus maps to a booking status. convertIntoBoxBookingDetails puts these
 * together with the activity's basic info into a BoxBookingDetails. copyAvailabilityBetween trims
 * the availability map to the selected nights.
 */
package com.norvino.smartboxbeneficiary.booking.util

import com.norvino.smartboxbeneficiary.util.extensions.daysDifference
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull3
import com.norvino.smartboxbeneficiary.util.plusIfSameCurrency
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability.Status.AVAILABLE
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability.Status.PROVISIONAL
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability.Status.UNAVAILABLE
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.LocaleManager
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Adds the optional add-on price, taken as 0 when absent, to the booking price without checking
 * currencies; a null booking gives false.
 */
fun CurrentActivityBooking?.hasPositivePrice() =
    this?.let {
        (it.plusProductInformation?.product?.price?.value ?: 0f) + it.price.value > 0f
    } ?: false

/**
 * A null booking gives a zero EUR price; otherwise plusIfSameCurrency combines the optional add-on
 * price with the booking price.
 */
fun CurrentActivityBooking?.calculateTotalPrice() = (if (this != null) {
    plusProductInformation?.product?.price.plusIfSameCurrency(price)
} else {
    LocalPrice(
        value = .0f,
        currencyCode = "EUR"
    )
})

/**
 * Nights beyond the included duration, floored at zero. For example, a day difference of 4 with a
 * duration of 2 gives 2. The result is 0 when either date is missing.
 */
fun CurrentActivityBooking.calculateExtraNights(): Int {
    return if (startDate != null && checkOutDate != null) {
        Math.max(daysDifference(startDate!!, checkOutDate!!) - duration, 0)
    } else {
        0
    }
}

/**
 * The span comes from the check-out when it is set, otherwise from duration. The result is null
 * when the start date or the availability map is missing.
 */
fun CurrentActivityBooking.calculateAvailabilityStatus(): DateAvailability.Status? =
    ifAllNotNull2(startDate, availability) { checkIn, availability ->
        val daysInDate = checkOutDate?.let { daysDifference(checkIn, it) } ?: duration

        val stairway = 0.until(daysInDate).map {
            checkIn.plusDays(it.toLong())
        }

        // Nights absent from the map become null; the when below treats all-null as UNAVAILABLE,
        // and otherwise the worst status found wins.
        val statuses = stairway.map { date ->
            availability[date.toLocalDate()]?.dayStatus
        }

        when {
            statuses.contains(UNAVAILABLE) -> UNAVAILABLE
            statuses.contains(PROVISIONAL) -> PROVISIONAL
            statuses.contains(AVAILABLE) -> AVAILABLE
            else -> UNAVAILABLE
        }
    }

/**
 * Only a fully AVAILABLE stay is CONFIRMED; PROVISIONAL, UNAVAILABLE or a null status gives
 * PENDING.
 */
fun CurrentActivityBooking.getStatus() =
  when (calculateAvailabilityStatus()) {
    AVAILABLE -> BoxBookingDetails.BookingStatus.CONFIRMED
    else ->
      BoxBookingDetails.BookingStatus.PENDING
  }

/**
 * startDate must be set. An explicit bookingStatus takes priority over the status derived from
 * availability, and hasInsurance is true only when isCancellable is exactly true.
 */
fun CurrentActivityBooking.convertIntoBoxBookingDetails(activity: BoxActivity, checkOut: LocalDateTime?): BoxBookingDetails {
    return BoxBookingDetails(
        boxId = activity.basicInfo?.partner?.name.orEmpty(),
        boxLabel = title,
        dateFrom = startDate!!,
        dateTo = checkOut,
        status = bookingStatus ?: getStatus(),
        boxName = title,
      boxDescription = activity.basicInfo?.description.orEmpty(),
        boxOwner = activity.basicInfo?.partner,
        boxLocation = activity.basicInfo?.location,
        hasInsurance = cancellationPolicyInfo?.isCancellable == true,
        cancellationDate = cancellationPolicyInfo?.days?.let {
            // The cancellation deadline is the start minus the policy days in hours, e.g. 1.5 days
            // gives 36 hours before the start.
            startDate!!.minusHours(daysToHours(it))
        },
        cancellationFees = cancellationPolicyInfo?.days,
        experiences = activity.basicInfo?.experiences.orEmpty(),
        prestations = activity.basicInfo?.prestations
    )
}

/**
 * Empty string when there is no start date.
 */
fun CurrentActivityBooking.formattedStartDate(): String =
    DateTimeFormatter
        .ofPattern("EEEE dd MMM", LocaleManager.getSelectedLocale())
        .let { startDate?.format(it) }
        .orEmpty()

/**
 * Empty string when there is no check-out date.
 */
fun CurrentActivityBooking.formattedUpsellCheckOutDate(): String =
    DateTimeFormatter
        .ofPattern("EEEE dd MMM", LocaleManager.getSelectedLocale())
        .let { checkOutDate?.format(it) }
        .orEmpty()

fun CurrentActivityBooking.keepOnlySelectedAvailabilities(): CurrentActivityBooking {
  val checkIn = startDate
  val checkOut = checkOutDate

    // The trimmed map is kept only when both dates and the map exist; otherwise the original map
    // is copied back unchanged.
    val availability = copyAvailabilityBetween(checkIn, checkOut, availability)

    return copy(availability = availability)
}

/**
 * Code that copies availability day status from one map to another for a given period.
 */
fun copyAvailabilityBetween(
  checkIn: LocalDateTime?,
  checkOut: LocalDateTime?,
  availability: Map<LocalDate, DateAvailability>?,
): Map<LocalDate, DateAvailability>? = ifAllNotNull3(
  checkIn,
  checkOut,
  availability
) { inDate, checkOutDate, availabilityDates ->
  val days = daysDifference(inDate, checkOutDate)

  // Holds only the nights inside the stay that have an entry in the source map.
  val flatAvailability = HashMap<LocalDate, DateAvailability>()

  // Offsets run from check-in up to, but not including, check-out, e.g. check-in on the 1st and
  // check-out on the 3rd keep the 1st and the 2nd.
  val stairway = 0.until(days).map {
    inDate.plusDays(it.toLong())
  }

  stairway.map { date ->
    availabilityDates[date.toLocalDate()]?.let { status ->
      flatAvailability.put(
        date.toLocalDate(),
        status
      )
    }
  }

  flatAvailability
} ?: availability

/**
 * The result is truncated toward zero, so 1.5 days gives 36 hours and 0.01 days gives 0.
 */
fun daysToHours(days: Float) = (days * 24).toLong()
