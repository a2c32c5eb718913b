/*
 * Copies an API Rating's star summary and label into the state Rating.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.state.states.Rating

fun com.norvino.smartboxbeneficiary.api.model.Rating.toRating(): Rating {
  return Rating(
    starSummary = starSummary,
    label = label
  )
}
