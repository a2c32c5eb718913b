/*
 * Groups rows of ratings with their average and count into one list entry; equality and hashing
 * use only the nested ratings and headerIndex.
 */
package com.norvino.smartboxbeneficiary.views.base.models.rating

import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

class ListRatingInfo(
    val average: Float,
    val ratingCount: Int,
    val ratings: List<List<RatingInfo>>
) : IndexedInfo {
    override var headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListRatingInfo) return false

        // average and ratingCount are not compared, so entries with the same rows but other totals
        // are equal.
        if (ratings != other.ratings) return false
        if (headerIndex != other.headerIndex) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ratings.hashCode()
        result = 31 * result + headerIndex
        return result
    }

    override fun toString(): String {
        return "ListRatingInfo(ratings=$ratings, headerIndex=$headerIndex)"
    }
}
