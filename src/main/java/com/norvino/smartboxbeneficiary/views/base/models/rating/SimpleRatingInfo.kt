/*
 * A RatingInfo subtype that adds nothing, inheriting equality, hashing and headerIndex.
 */
package com.norvino.smartboxbeneficiary.views.base.models.rating

import com.norvino.smartboxbeneficiary.state.states.Rating

class SimpleRatingInfo(
    rating: Rating
) : RatingInfo(rating)
