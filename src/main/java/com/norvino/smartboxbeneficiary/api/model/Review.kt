package com.norvino.smartboxbeneficiary.api.model

import org.threeten.bp.LocalDate

/**
 * A review: [rating] is out of 10, [date] is yyyy-MM-dd.
 */
data class Review(
    val rating: Int,
    val date: LocalDate,
    val author: String,
    val comment: String? = null,
    val recommended: Boolean? = null
)
