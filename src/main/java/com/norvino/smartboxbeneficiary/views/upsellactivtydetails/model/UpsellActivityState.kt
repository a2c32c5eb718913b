/*
 * Models each state an upsell activity can be in as a sealed hierarchy, so a when over it can
 * cover every case. Two variants carry booking data and prices, one carries only a phone number,
 * and three objects carry no data.
 */
package com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model

import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalDate

sealed class UpsellActivityState {
    /**
     * Check-in is required here, while check-out, the total and the extra-nights flag may be null.
     */
    data class BookableUpsellActivity(
        val checkIn: LocalDateTime,
        val checkOut: LocalDateTime?,
        val bookingInformation: BookingInformation,
        val totalToPay: LocalPrice?,
        val lastDayAvailableToBook: LocalDate,
        val hasExtraNights: Boolean?,
        val isBedBank: Boolean,
    ) : UpsellActivityState()

    /**
     * Unlike the bookable state, check-in may also be null here.
     */
    data class SchedulableUpsellActivity(
        val bookingInformation: BookingInformation,
        val totalToPay: LocalPrice?,
        val checkIn: LocalDateTime?,
        val checkOut: LocalDateTime?,
        val lastDayAvailableToBook: LocalDate,
        val hasExtraNights: Boolean?,
        val isBedBank: Boolean,
    ) : UpsellActivityState()

    data class CallableUpsellActivity(val phoneNumber: String) : UpsellActivityState()

    object HiddenUpsellActivity : UpsellActivityState()

    object UnavailableUpsellActivity : UpsellActivityState()

    object NoActionUpsellActivity : UpsellActivityState()
}
