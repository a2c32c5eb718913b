/*
 * Returns booking availability unchanged and logs a warning-level entry. The entry includes the
 * product id, experience id and date range passed to the constructor, which ties each log line to
 * its request.
 */
package com.norvino.smartboxbeneficiary.services.activities

import com.norvino.smartboxbeneficiary.api.model.BookingAvailability
import com.norvino.smartboxbeneficiary.system.utilities.Logger

import io.reactivex.functions.Function

import org.threeten.bp.LocalDate

class BookingAvailabilityLogger(
    private val productId: String,
    private val experienceId: String,
    private val startDate: LocalDate,
    private val endDate: LocalDate
) : Function<BookingAvailability, BookingAvailability> {
    override fun apply(t: BookingAvailability): BookingAvailability {
        Logger.logWarning("API_CALL", "ApiCall: Retrieved Booking Availability $productId - $experienceId - $startDate - $endDate")
        return t
    }
}
