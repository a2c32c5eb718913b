package com.norvino.smartboxbeneficiary.api.model

/**
 * An activity's details, without the bed-bank part.
 */
data class ActivityDetails(
    val id: String,
    val name: String? = null,
    val averageRating: Float? = null,
    val reviewsNumber: Int? = null,
    val isReservable: Boolean? = null,
    val images: Array<Image>? = null,
    val experiences: Array<Experience> = emptyArray(),
    val partner: ActivityOrExperiencePartnerDetails,
    val peopleNumber: Int? = null,
    val description: String? = null,
    val beneficiaryBookingFlow: String? = null,
    val hasExtraNights: Boolean? = null,
    val experienceAvailabilityRestrictions: Array<String>? = null
)
