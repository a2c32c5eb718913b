package com.norvino.smartboxbeneficiary.api.model

/**
 * Answer of GET /v1/product/{productId}/experience/{experienceId}/availability.
 */
data class BookingAvailability(
    val experience: ExperienceRedeem? = null,
    val availabilities: Array<Availability> = emptyArray(),
    val isBookable: Boolean? = null,
    val minimumBookingDuration: Int = 0,
    val instantBooking: Boolean? = null
)
