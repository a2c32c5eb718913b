package com.norvino.smartboxbeneficiary.api.model

/**
 * Answer of GET .../activity/{activityId}/ratings.
 */
data class ActivityRatings(
    val data: List<Rating> = emptyList()
)
