package com.norvino.smartboxbeneficiary.api.model

/**
 * The experience of a booking.
 */
data class ExperienceRedeem(
    val id: String
)
