/*
 * Builds a BoxActivity from an ActivityDetails API model, copying summary fields into BasicInfo
 * and the description and booking-flow fields into FullInfo. The caller supplies the list
 * position, while the box id and price are always left null. Experiences go through
 * ExperienceListMapper.toExperiences and the partner through its toPartner mapper.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.ActivityDetails
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BasicInfo
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activity.model.activity.FullInfo
import com.norvino.smartboxbeneficiary.services.box.model.toLocalRestrictions
import com.norvino.smartboxbeneficiary.state.states.ItemImage

/**
 * Converts [ActivityDetails] to its [BoxActivity]
 *
 * @receiver [ActivityDetails] to be mapped
 * @return mapped [BoxActivity]
 */
fun ActivityDetails.toBoxActivity(position: Int): BoxActivity = this.let {
    // A null images array gives an empty list instead of failing, and each image keeps only its
    // url. Restrictions stay null when the API sends none.
    BoxActivity(
        id = it.id,
        position = position,
        boxId = null,
        basicInfo = BasicInfo(
            name = it.name,
            averageRating = it.averageRating,
            reviewsNumber = it.reviewsNumber,
            isReservable = it.isReservable,
            images = (it.images ?: emptyArray()).map { image ->
                ItemImage(image.url)
            },
            experiences = ExperienceListMapper.toExperiences(it.experiences),
            partner = it.partner.toPartner(),
            peopleNumber = it.peopleNumber,
            price = null
        ),
        fullInfo = FullInfo(
            description = it.description,
            beneficiaryBookingFlow = it.beneficiaryBookingFlow,
            hasExtraNights = it.hasExtraNights
        ),
        restrictions = it.experienceAvailabilityRestrictions?.toLocalRestrictions()
    )
}
