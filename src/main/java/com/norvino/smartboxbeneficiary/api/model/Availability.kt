package com.norvino.smartboxbeneficiary.api.model

import org.threeten.bp.LocalDate

/**
 * One day of an experience's calendar: "available", "provisional" or anything else for unavailable.
 */
data class Availability(
    val date: LocalDate,
    val status: String? = null,
    val price: Price = Price(0f, ""),
    val selectableStatus: String? = null
)
