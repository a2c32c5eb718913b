/*
 * Extension functions on BookingInformation that check a proposed stay against its availability
 * map, keyed by LocalDate. The check-out date is worked out first. Each night from check-in up to,
 * but not including, check-out is then looked up, and the results are either reduced to one status
 * or filtered down to the unavailable days.
 */
package com.norvino.smartboxbeneficiary.booking.util

import com.norvino.smartboxbeneficiary.util.extensions.daysDifference
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.BookingInformation
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * An explicit check-out wins; otherwise check-in plus duration days, and a null duration gives
 * check-out equal to check-in.
 */
fun BookingInformation.calculateActualCheckOutDate(
    checkIn: LocalDateTime,
    checkOut: LocalDateTime?,
    duration: Long?
): LocalDateTime = checkOut ?: checkIn.plusDays(duration ?: 0L)

fun BookingInformation.calculateAvailabilityStatus(
    checkIn: LocalDateTime,
    checkOut: LocalDateTime?,
    duration: Long?
): DateAvailability.Status {
    val checkOut = calculateActualCheckOutDate(checkIn, checkOut, duration)

    val days = daysDifference(checkIn, checkOut)

    // One entry per night offset; nights missing from the map become null, and a zero span gives
    // an empty list.
    val statuses = 0L.until(days).map {
        val availabilityDay = checkIn.plusDays(it).toLocalDate()
        availability[availabilityDay]?.dayStatus
    }

    // The worst status wins: UNAVAILABLE over PROVISIONAL over AVAILABLE, e.g. [AVAILABLE, null,
    // PROVISIONAL] gives PROVISIONAL; all-null or empty gives UNAVAILABLE.
    return when {
        statuses.contains(DateAvailability.Status.UNAVAILABLE) -> DateAvailability.Status.UNAVAILABLE
        statuses.contains(DateAvailability.Status.PROVISIONAL) -> DateAvailability.Status.PROVISIONAL
        statuses.contains(DateAvailability.Status.AVAILABLE) -> DateAvailability.Status.AVAILABLE
        else -> DateAvailability.Status.UNAVAILABLE
    }
}

/**
 * Keeps only nights present in the map with status UNAVAILABLE, in date order; nights missing from
 * the map are skipped rather than counted as unavailable.
 */
fun BookingInformation.getUnavailableDaysList(checkIn: LocalDate, checkOut: LocalDate): MutableList<DateAvailability> {
    val unavailableDays = mutableListOf<DateAvailability>()

    daysDifference(checkIn, checkOut).let { days ->
        0L.until(days).map {
            val availabilityDay = checkIn.plusDays(it)
            availability[availabilityDay]?.let { day ->
                if (day.dayStatus == DateAvailability.Status.UNAVAILABLE) {
                    unavailableDays.add(day)
                }
            }
        }
    }

    return unavailableDays
}
