/*
 * Maps the backend's UpcomingExperience onto the flat model the box details use, through the
 * extension function below.
 */
package com.norvino.smartboxbeneficiary.services.box.model

import com.norvino.smartboxbeneficiary.api.model.UpcomingExperience
import com.norvino.smartboxbeneficiary.mapper.toPartner
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.state.states.Partner

/**
 * The experience booked with a voucher, as the box details show it.
 */
data class LocalUpcomingExperienceDetails(
    val id: String,
    val activityId: String?,
    val name: String?,
    val partner: Partner?,
    val peopleNumber: Int?,
    val components: List<String>,
    val restrictions: List<String>,
    val images: List<ItemImage>?,
    val booking: UpcomingExperience.UpcomingBooking
)

/**
 * Components are reduced to their names, and a missing restrictions array becomes an empty list.
 * Each image keeps only its URL, and the partner goes through toPartner. The booking is passed on
 * unchanged.
 */
fun UpcomingExperience.toLocalUpcomingDetails() = LocalUpcomingExperienceDetails(
    id = id,
    activityId = activityId,
    name = name,
    partner = partner?.toPartner(),
    peopleNumber = peopleNumber,
    components = components.map { it.name },
    restrictions = restrictions?.toLocalRestrictions().orEmpty(),
    images = images?.map { ItemImage(it.url) },
    booking = booking
)

/**
 * The restrictions of an experience, one per bullet.
 */
fun Array<String>.toLocalRestrictions(): List<String> = toList()
