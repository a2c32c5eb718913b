package com.norvino.smartboxbeneficiary.services.activity.model

/**
 * The reviews of an activity loaded so far.
 */
data class ActivityReviewsInformation(
    val pagination: ReviewsPagination,
    val reviews: List<Review>
)
