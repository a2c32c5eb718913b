package com.norvino.smartboxbeneficiary.services.activity.model.activity

import java.io.Serializable

/**
 * The details page part of an activity. beneficiaryBookingFlow names how it is booked (booking,
 * calendar, call, webview).
 */
data class FullInfo(
    val description: String? = null,
    val beneficiaryBookingFlow: String? = null,
    val hasExtraNights: Boolean? = null,
    val isBundle: Boolean? = null,
    val category: String = "",
    val bookingEnabled: Boolean? = null
) : Serializable
