/*
 * Converts activity models into the shapes the app uses: a BoxActivity becomes an ActivityInfo for
 * display, and an API SbxPlusActivity becomes a BoxActivity, with partner, experience and product
 * conversion handed to the other mappers in this package.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.SbxPlusActivity
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BasicInfo
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo

/**
 * The index defaults to the activity's own position, and the copied activity gets that same index,
 * so activityIndex and activityData.position always agree.
 */
fun com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity.toActivityInfo(
  index: Int = this.position,
  isTransparent: Boolean = false,
  isHidden: Boolean = false,
  canBookmark: Boolean = false
): ActivityInfo {
  return ActivityInfo(
    activityIndex = index,
    activityData = this.copy(position = index),
    faded = isTransparent,
    gone = isHidden,
    enableFavourites = canBookmark
  )
}

/**
 * The index becomes the position; a null isBedbank becomes false and null images become an empty
 * list.
 */
fun SbxPlusActivity.toPlusActivity(index: Int): BoxActivity {
  return BoxActivity(
    id = id,
    position = index,
    basicInfo = BasicInfo(
      name = name,
      averageRating = averageRating,
      reviewsNumber = reviewsNumber,
      isReservable = isReservable,
      isInstantBooking = isInstantBooking,
      peopleNumber = peopleNumber,
      isBedbank = isBedbank == true,
      images = (images ?: emptyArray()).map { image -> ItemImage(image.url) },
      partner = partner.toPartner(),
      experiences = ExperienceListMapper.toExperiences(experiences)
    ),
    product = product.toLocalSbxPlusActivityProduct()
  )
}
