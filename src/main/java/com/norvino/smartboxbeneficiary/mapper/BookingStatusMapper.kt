package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.services.box.model.LocalBookingDetails
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails

/**
 * Extension function to map LocalBookingDetails.status to BoxBookingDetails.BookingStatus.
 * @receiver LocalBookingDetails - the local booking details.
 * @return BoxBookingDetails.BookingStatus? - the booking status, or null if the status cannot be mapped.
 */
fun LocalBookingDetails.statusAsEnum(): BoxBookingDetails.BookingStatus? = status?.let {
    // Every listed status except "complete" shows as PENDING. An unknown string or a null status
    // gives null, which callers must handle.
    when (it) {
        "created" -> BoxBookingDetails.BookingStatus.PENDING
        "cancelled" -> BoxBookingDetails.BookingStatus.PENDING
        "processingPaid" -> BoxBookingDetails.BookingStatus.PENDING
        "cancellationToErp" -> BoxBookingDetails.BookingStatus.PENDING
        "notIntegratedToErp" -> BoxBookingDetails.BookingStatus.PENDING
        "pendingPayment" -> BoxBookingDetails.BookingStatus.PENDING
        "pendingPartnerConfirmation" -> BoxBookingDetails.BookingStatus.PENDING
        "integrationToErp" -> BoxBookingDetails.BookingStatus.PENDING
        "complete" -> BoxBookingDetails.BookingStatus.CONFIRMED
        else -> null
    }
}

/**
 * Extension function to map LocalBookingDetails.status to BoxBookingDetails.UpsellBookingStatus.
 * @receiver LocalBookingDetails - the local booking details.
 * @return BoxBookingDetails.UpsellBookingStatus? - the upsell booking status, or null if the status cannot be mapped.
 */
fun LocalBookingDetails.upsellStatusAsEnum(): BoxBookingDetails.UpsellBookingStatus? = status?.let {
    // "pendingPartnerConfirmation", "integrationToErp" and "complete" count as upsell success, and
    // the other listed statuses as failure. This split differs from statusAsEnum, where only
    // "complete" is confirmed. An unknown or null status gives null.
    when (it) {
        "created" -> BoxBookingDetails.UpsellBookingStatus.BOOKING_FAILED
        "cancelled" -> BoxBookingDetails.UpsellBookingStatus.BOOKING_FAILED
        "processingPaid" -> BoxBookingDetails.UpsellBookingStatus.BOOKING_FAILED
        "cancellationToErp" -> BoxBookingDetails.UpsellBookingStatus.BOOKING_FAILED
        "notIntegratedToErp" -> BoxBookingDetails.UpsellBookingStatus.BOOKING_FAILED
        "pendingPayment" -> BoxBookingDetails.UpsellBookingStatus.BOOKING_FAILED
        "pendingPartnerConfirmation" -> BoxBookingDetails.UpsellBookingStatus.BOOKING_SUCCESS
        "integrationToErp" -> BoxBookingDetails.UpsellBookingStatus.BOOKING_SUCCESS
        "complete" -> BoxBookingDetails.UpsellBookingStatus.BOOKING_SUCCESS
        else -> null
    }
}
