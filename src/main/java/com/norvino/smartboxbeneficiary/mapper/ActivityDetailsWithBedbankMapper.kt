/*
 * Builds a BoxActivity from an ActivityDetailsWithBedbankInfo model in the same way as the plain
 * details mapper, but adds policy experiences, cancellation info and optional bedbank data.
 * Position defaults to -1 when the caller gives none, and the box id and price in BasicInfo are
 * always null. Cancellation info reads only the first experience, so with no experiences it falls
 * back to no cancellation and a time limit of -1f. isBedbank is true exactly when bedbankData is
 * present, and the same presence check decides whether bedbank data is built.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.ActivityDetailsWithBedbankInfo
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BasicInfo
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activity.model.activity.CancellationInfo
import com.norvino.smartboxbeneficiary.services.activity.model.activity.FullInfo
import com.norvino.smartboxbeneficiary.services.box.model.toLocalBedBankData
import com.norvino.smartboxbeneficiary.services.box.model.toLocalRestrictions
import com.norvino.smartboxbeneficiary.state.states.ItemImage

/**
 * Converts [ActivityDetailsWithBedbankInfo] to its [BoxActivity]
 *
 * @receiver [ActivityDetailsWithBedbankInfo] to be mapped
 * @return mapped [BoxActivity]
 */
fun ActivityDetailsWithBedbankInfo.toBoxActivity(position: Int = -1): BoxActivity = this.let { activityDetailsModel ->
    BoxActivity(
        id = activityDetailsModel.id,
        position = position,
        boxId = null,
        basicInfo = BasicInfo(
            name = activityDetailsModel.name,
            averageRating = activityDetailsModel.averageRating,
            reviewsNumber = activityDetailsModel.reviewsNumber,
            isReservable = activityDetailsModel.isReservable,
            images = (activityDetailsModel.images ?: emptyArray()).map { image ->
                ItemImage(image.url)
            },
            experiences = ExperienceListMapper.toPolicyExperiences(activityDetailsModel.experiences),
            partner = activityDetailsModel.partner.toPartner(),
            peopleNumber = activityDetailsModel.peopleNumber,
            price = null,
            cancellationInfo = CancellationInfo(
                hasCancellation = activityDetailsModel.experiences.firstOrNull()?.isCancellable ?: false,
                cancellationTimeLimit = activityDetailsModel.experiences.firstOrNull()?.cancellationPolicyDays ?: -1f,
            ),
            isBedbank = activityDetailsModel.bedbankData != null
        ),
        fullInfo = FullInfo(
            description = activityDetailsModel.description,
            beneficiaryBookingFlow = activityDetailsModel.beneficiaryBookingFlow,
            hasExtraNights = activityDetailsModel.hasExtraNights
        ),
        restrictions = activityDetailsModel.experienceAvailabilityRestrictions?.toLocalRestrictions(),
        bedbankData = activityDetailsModel.bedbankData?.let {
            // This runs only when bedbankData is non-null. A missing minimum booking duration
            // becomes 0 and a missing price stays null. For example, an activity with bedbank data
            // but no price still gets bedbank data, with its price set to null.
            toLocalBedBankData(
                bedbankData = it,
                minimumBookingDuration = activityDetailsModel.minimumBookingDuration ?: 0,
                price = activityDetailsModel.price?.toLocalPrice()
            )
        }
    )
}
