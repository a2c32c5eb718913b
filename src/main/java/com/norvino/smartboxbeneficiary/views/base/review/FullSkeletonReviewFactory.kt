/*
 * Supplies a create function that inflates the full skeleton review row and wraps it in a
 * ReviewSkeletonViewHolder, whose bind and click setup do nothing.
 */
package com.norvino.smartboxbeneficiary.views.base.review

import android.view.ViewGroup
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import io.reactivex.subjects.PublishSubject

// only a holder for the factory; never instantiated
class FullSkeletonReviewFactory protected constructor(): FullReviewViewHolder(null!!, null!!) {

    companion object skeletonFactory {
        /**
         * Unlike ReviewSkeletonViewHolder.create, this leaves the container width as the layout
         * defines it.
         */
        fun create(parentView: ViewGroup, subject: PublishSubject<PositionEvent>): ReviewSkeletonViewHolder {
            return ReviewSkeletonViewHolder(
                    inflate2(parentView, R.layout.rv_full_skeleton_review_row),
                    subject
            )
        }
    }
}
