package com.norvino.smartboxbeneficiary.services.activity.model

import org.threeten.bp.LocalDate

/**
 * A review as the app shows it: [rating] in stars (0 to 5), [id] its place in the list.
 */
data class Review(
    val id: Int,
    val rating: Float,
    val date: LocalDate,
    val author: String,
    val comment: String?,
    val isRecommended: Boolean
)
