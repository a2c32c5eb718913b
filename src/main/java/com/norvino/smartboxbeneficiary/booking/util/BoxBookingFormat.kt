/*
 * Builds display strings for a BoxBookingDetails using the app's selected locale. It reads the
 * start and end dates, labels the start relative to today, and appends the end date when one is
 * set.
 */
package com.norvino.smartboxbeneficiary.booking.util

import android.content.Context
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.utilities.CalendarDateTime
import java.util.Date
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

/**
 * Returns "unknown" when [boxBooking] or its [BoxBookingDetails.label] is absent.
 */
fun describeOrUnknown(boxBooking: BoxBookingDetails?): String =
    boxBooking?.label ?: "unknown"

/**
 * Gives an empty string when the booking or its start date is absent, so callers never see null.
 */
fun formatBookingDates(boxBooking: BoxBookingDetails?, context: Context): String =
    ifAllNotNull2(boxBooking, boxBooking?.startDate) { box, checkIn ->
        val formatter = DateTimeFormatter.ofPattern("dd MMM", LocaleManager.getSelectedLocale())

        // Only the calendar date is compared, against the device's current date, so any time of
        // day on today gives the "today" label.
        val dateLabel = when (checkIn.toLocalDate()) {
            LocalDate.now() -> context.getString(R.string.today)
            LocalDate.now().minusDays(1) -> context.getString(R.string.yesterday)
            LocalDate.now().plusDays(1) -> context.getString(R.string.tomorrow)
            else -> {
                // The LocalDateTime is read as UTC to build the Date that CalendarDateTime
                // formats.
                CalendarDateTime().format(Date(checkIn.toInstant(ZoneOffset.UTC).toEpochMilli()))
            }
        }

        // For example, a check-in tomorrow on 12 Jun with an end on 15 Jun gives "Tomorrow · 12
        // Jun - 15 Jun".
        val startDate = "$dateLabel · ${checkIn.format(formatter)}"
        val endDate = box.endDate?.let { " - ${it.format(formatter)}" } ?: ""

        startDate + endDate
    } ?: ""

/**
 * Includes the weekday name, e.g. "Monday 12 Jun", and gives an empty string when the start date
 * is absent.
 */
fun BoxBookingDetails.formattedStartDate(): String =
    (DateTimeFormatter
        .ofPattern("EEEE dd MMM", LocaleManager.getSelectedLocale())
        .let { startDate?.format(it).orEmpty() }
        )

/**
 * Unlike formattedStartDate, this returns null rather than an empty string when there is no end
 * date.
 */
fun BoxBookingDetails.formattedEndDate(): String? =
    (DateTimeFormatter
        .ofPattern("EEEE dd MMM", LocaleManager.getSelectedLocale())
        .let { endDate?.format(it) }
        )
