package com.norvino.smartboxbeneficiary.api.model

/**
 * Answer of GET /v1/product/{productId}/activity/{activityId}. A bed-bank activity carries [bedbankData], its [minimumBookingDuration] and [price].
 */
data class ActivityDetailsWithBedbankInfo(
    val id: String,
    val name: String? = null,
    val averageRating: Float? = null,
    val reviewsNumber: Int? = null,
    val isReservable: Boolean? = null,
    val images: Array<Image>? = null,
    val experiences: Array<ExperienceWithCancellationPolicy> = emptyArray(),
    val partner: ActivityOrExperiencePartnerDetails,
    val peopleNumber: Int? = null,
    val description: String? = null,
    val beneficiaryBookingFlow: String? = null,
    val hasExtraNights: Boolean? = null,
    val experienceAvailabilityRestrictions: Array<String>? = null,
    val bedbankData: BedbankData? = null,
    val minimumBookingDuration: Int? = null,
    val price: Price? = null
)
