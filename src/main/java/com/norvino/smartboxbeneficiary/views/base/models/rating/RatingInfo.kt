/*
 * Wraps one Rating as an open indexed list entry whose equality and hashing rest on the rating and
 * headerIndex.
 */
package com.norvino.smartboxbeneficiary.views.base.models.rating

import com.norvino.smartboxbeneficiary.state.states.Rating
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

open class RatingInfo(
    val rating: Rating
) : IndexedInfo {
    override var headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An is-check rather than a class check, so a SimpleRatingInfo or SingleRatingInfo with
        // the same rating and index equals this.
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
        return "RatingInfo(rating=$rating, headerIndex=$headerIndex)"
    }
}
