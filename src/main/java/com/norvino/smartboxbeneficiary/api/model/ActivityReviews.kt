package com.norvino.smartboxbeneficiary.api.model

/**
 * Answer of GET .../activity/{activityId}/reviews.
 */
data class ActivityReviews(
    val reviews: List<Review> = emptyList(),
    val pagination: Pagination = Pagination()
)
