/*
 * Builds a lighter BoxActivity from an ActivityListItem, filling only BasicInfo. Box id, FullInfo
 * and restrictions are not passed here, so they take the BoxActivity constructor defaults.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.ActivityListItem
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BasicInfo
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.states.Experience
import com.norvino.smartboxbeneficiary.state.states.ItemImage

/**
 * Converts [ActivityListItem] to its [BoxActivity]
 *
 * @receiver [ActivityListItem] to be mapped
 * @return mapped [BoxActivity]
 */
fun ActivityListItem.toBoxActivity(position: Int = -1): BoxActivity = this.let {
    // Experiences keep only their ids and images keep only their urls, with a null images array
    // treated as no images. A null isBedbank counts as false, and position defaults to -1.
    BoxActivity(
        id = it.id,
        position = position,
        basicInfo = BasicInfo(
            name = it.name,
            averageRating = it.averageRating,
            reviewsNumber = it.reviewsNumber,
            images = (it.images ?: emptyArray()).map { image ->
                ItemImage(image.url)
            },
            experiences = it.experiences.map { experience -> Experience(experience.id) },
            partner = it.partner.toPartner(),
            peopleNumber = it.peopleNumber,
            price = null,
            isBedbank = it.isBedbank == true
        )
    )
}
