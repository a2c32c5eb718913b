/*
 * ReviewInfo with expanded left true; equals compares javaClass, so it never equals a plain
 * ReviewInfo.
 */
package com.norvino.smartboxbeneficiary.views.base.models.reviews

import com.norvino.smartboxbeneficiary.services.activity.model.Review

class SingleReviewInfo(
        review: Review
) : ReviewInfo(review) {
    override fun toString(): String {
        return "SingleReviewInfo(review=$review)"
    }
}
