package com.norvino.smartboxbeneficiary.api.model

/**
 * The offer a bed-bank activity is booked with; all three are sent back when booking.
 */
data class BedbankData(
    val sessionId: String,
    val optionId: String,
    val optionHash: String
)
