package com.norvino.smartboxbeneficiary.api.model

/**
 * A plus activity: one bookable against the voucher for an extra price.
 */
data class SbxPlusActivity(
    val id: String,
    val name: String? = null,
    val averageRating: Float? = null,
    val reviewsNumber: Int? = null,
    val isReservable: Boolean? = null,
    val isInstantBooking: Boolean? = null,
    val peopleNumber: Int? = null,
    val isBedbank: Boolean = false,
    val images: Array<Image>? = null,
    val partner: Partner,
    val experiences: Array<Experience> = emptyArray(),
    val product: SbxPlusActivityProduct
)
