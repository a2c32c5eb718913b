package com.norvino.smartboxbeneficiary.services.box.model

import com.norvino.smartboxbeneficiary.api.model.BookingDetails
import org.threeten.bp.LocalDateTime

/**
 * Where a booking stands; [status] is the backend's word for it (see mapper/BookingStatusMapper).
 */
data class LocalBookingDetails(
    val status: String?,
    val isCancellable: Boolean,
    val cancellableUntilDate: LocalDateTime?,
    val dateFrom: LocalDateTime?
)

fun BookingDetails.toLocalBookingDetails() =
    LocalBookingDetails(status, isCancellable, cancellableUntilDate, dateFrom)
