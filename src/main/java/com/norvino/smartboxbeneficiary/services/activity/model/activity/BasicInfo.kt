package com.norvino.smartboxbeneficiary.services.activity.model.activity

import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.state.states.Experience
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.state.states.Partner
import java.io.Serializable

/**
 * What an activity's list row and header show. isBedbank sends its booking through the bed-bank
 * flow.
 */
data class BasicInfo(
    val name: String? = null,
    val averageRating: Float? = null,
    val reviewsNumber: Int? = null,
    val isReservable: Boolean? = null,
    val isInstantBooking: Boolean? = null,
    val isBedbank: Boolean = false,
    val peopleNumber: Int? = null,
    val images: List<ItemImage>? = null,
    val experiences: List<Experience> = emptyList(),
    val partner: Partner? = null,
    val price: LocalPrice? = null,
    val cancellationInfo: CancellationInfo? = null,
    val description: String? = null,
    val location: String? = null,
    val address: String? = null,
    val prestations: String? = null,
    val featured: Boolean? = null
) : Serializable
