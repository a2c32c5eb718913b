package com.norvino.smartboxbeneficiary.api.model

/**
 * An activity as the lists show it.
 */
data class ActivityListItem(
    val id: String,
    val name: String? = null,
    val averageRating: Float? = null,
    val reviewsNumber: Int? = null,
    val images: Array<Image>? = null,
    val experiences: Array<Experience> = emptyArray(),
    val partner: ActivityListPartner = ActivityListPartner(),
    val peopleNumber: Int? = null,
    val isBedbank: Boolean = false
)
