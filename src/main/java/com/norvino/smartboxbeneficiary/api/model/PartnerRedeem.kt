package com.norvino.smartboxbeneficiary.api.model

/**
 * The partner of a booking.
 */
data class PartnerRedeem(
    val id: String
)
