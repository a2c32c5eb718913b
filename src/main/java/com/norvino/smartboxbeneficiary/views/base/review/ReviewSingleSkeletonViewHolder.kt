/*
 * Shows the single-review skeleton row, keeping ReviewViewHolder's bind unchanged but leaving card
 * clicks unwired.
 */
package com.norvino.smartboxbeneficiary.views.base.review

import android.view.View
import android.view.ViewGroup
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import io.reactivex.subjects.PublishSubject

class ReviewSingleSkeletonViewHolder(itemView: View, subject: PublishSubject<PositionEvent>) : ReviewViewHolder(itemView, subject) {
    /**
     * Runs from ReviewViewHolder's init; because it is empty, this holder never sends a
     * ReviewClickEvent to the subject.
     */
    override fun setupClickListener() {
    }

    companion object FACTORY {
        fun create(parentView: ViewGroup, subject: PublishSubject<PositionEvent>): ReviewSingleSkeletonViewHolder {
            return ReviewSingleSkeletonViewHolder(inflate2(parentView, R.layout.rv_review_single_skeleton_row), subject)
        }
    }
}
