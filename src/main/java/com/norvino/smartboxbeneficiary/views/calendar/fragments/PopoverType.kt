package com.norvino.smartboxbeneficiary.views.calendar.fragments

import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import org.threeten.bp.LocalDate

/**
 * The hint the date picker shows over the calendar for the current selection.
 */
sealed class PopoverType {

    /** No check-in picked yet. */
    object RangeNotSelected : PopoverType()

    /** A check-in but no check-out yet, and the nights from check-in are free. */
    object TimedCheckOutNotSelected : PopoverType()

    /** The check-in day itself cannot be booked; [unavailableDates] holds it. */
    data class TimedUnavailableDate(val unavailableDates: List<DateAvailability>) : PopoverType()

    /** The check-in is free but a day within the included nights is not. */
    object RangeNotContinuous : PopoverType()

    /** The stay is shorter than the [minimumNights] that the box includes. */
    data class RangeMinimumNotSelected(val minimumNights: Int) : PopoverType()

    /** One day of the stay cannot be booked. */
    data class RangeUnavailableDate(val unavailableDates: List<DateAvailability>) : PopoverType()

    /** Several days of the stay cannot be booked. */
    data class RangeUnavailableMultipleDates(val unavailableDates: List<DateAvailability>) : PopoverType()

    /** Every day is available: the booking is confirmed at once. */
    data class RangeInstant(val checkIn: LocalDate, val checkOut: LocalDate) : PopoverType()

    /** Some day is provisional: the partner must confirm the booking. */
    data class RangeProvisional(val checkIn: LocalDate, val checkOut: LocalDate) : PopoverType()
}
