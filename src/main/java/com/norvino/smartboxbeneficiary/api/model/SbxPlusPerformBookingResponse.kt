package com.norvino.smartboxbeneficiary.api.model

/**
 * Answer of a plus booking.
 */
data class SbxPlusPerformBookingResponse(
    val paymentUrl: String? = null,
    val status: String? = null
)
