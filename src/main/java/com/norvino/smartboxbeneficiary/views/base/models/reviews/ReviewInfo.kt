package com.norvino.smartboxbeneficiary.views.base.models.reviews

import com.norvino.smartboxbeneficiary.services.activity.model.Review

/**
 * skeletonId is taken from review.id. Equality and hashing below use only review and expanded,
 * never skeletonId or isVisible.
 */
open class ReviewInfo(
        val review: Review,
        val expanded: Boolean = true
) : ReviewSkeletonInfo(skeletonId = review.id) {
    override val headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a SingleReviewInfo never equals a ReviewInfo holding the same
        // review.
        if (other?.javaClass != javaClass) return false

        other as ReviewInfo

        if (review != other.review) return false
        if (expanded != other.expanded) return false

        return true
    }

    override fun hashCode(): Int {
        var result = review.hashCode()
        result = 31 * result + expanded.hashCode()
        return result
    }

    /**
     * The line under the sort header shows in the full review list (rows built not expanded); the
     * expanded review cards have no sort header above them.
     */
    fun sortTypeVisible(): Boolean = !expanded

    override fun toString(): String {
        return "ReviewInfo(review=$review)"
    }
}
