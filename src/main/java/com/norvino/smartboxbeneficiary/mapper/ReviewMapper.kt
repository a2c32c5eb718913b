/*
 * Builds a local Review with the given id and halves the rating, so 8 becomes 4.0; a null
 * recommended gives false.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.services.activity.model.Review

fun com.norvino.smartboxbeneficiary.api.model.Review.toReview(id: Int): Review {
  return Review(
    id = id,
    rating = rating.toFloat() / 2.0f,
    date = date,
    author = author,
    comment = comment,
    isRecommended = recommended == true
  )
}
