/*
 * A RatingInfo subtype with its own headerIndex and the same equality and hashing as the parent;
 * only the name in toString differs.
 */
package com.norvino.smartboxbeneficiary.views.base.models.rating

import com.norvino.smartboxbeneficiary.state.states.Rating

class SingleRatingInfo(
    rating: Rating
) : RatingInfo(rating) {
    /**
     * Overriding the property gives this class its own field, which the parent's equals and
     * hashCode read through the override.
     */
    override var headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any RatingInfo with the same rating and headerIndex is equal here.
        if (other !is RatingInfo) return false

        if (rating != other.rating) return false
        if (headerIndex != other.headerIndex) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rating.hashCode()
        result = 31 * result + headerIndex
        return result
    }

    override fun toString(): String {
        return "SingleRatingInfo(rating=$rating, headerIndex=$headerIndex)"
    }
}
