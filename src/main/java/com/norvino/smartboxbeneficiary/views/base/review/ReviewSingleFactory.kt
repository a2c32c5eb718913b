/*
 * Builds a standard ReviewViewHolder from the single-review row layout, with card clicks wired by
 * the base init. Unlike ReviewViewHolder.create, it leaves the container width as the layout sets
 * it.
 */
package com.norvino.smartboxbeneficiary.views.base.review

import android.view.ViewGroup
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import io.reactivex.subjects.PublishSubject

// only a holder for the factory; never instantiated
class ReviewSingleFactory protected constructor(): ReviewViewHolder(null!!, null!!) {
    companion object FACTORY {
        fun create(parentView: ViewGroup, subject: PublishSubject<PositionEvent>) = ReviewViewHolder(inflate2(parentView, R.layout.rv_review_single_row), subject)
    }
}
