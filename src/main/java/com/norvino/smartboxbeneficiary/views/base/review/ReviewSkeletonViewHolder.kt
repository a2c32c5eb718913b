/*
 * Placeholder review card: bind writes nothing and card taps emit no events. Its create inflates
 * the skeleton row and narrows the container with the same formula as ReviewViewHolder.create, so
 * placeholders match the width of the real cards.
 */
package com.norvino.smartboxbeneficiary.views.base.review

import android.view.ViewGroup
import android.widget.LinearLayout
import android.view.View
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.views.base.models.reviews.ReviewInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import io.reactivex.subjects.PublishSubject

class ReviewSkeletonViewHolder(itemView: View, subject: PublishSubject<PositionEvent>) : ReviewViewHolder(itemView, subject) {

    /**
     * Empty, so the views keep the placeholder content from the layout even when bind is called.
     */
    override fun bind(review: ReviewInfo) {

    }

    override fun setupClickListener() {
    }

    companion object FACTORY {
        fun create(parentView: ViewGroup, subject: PublishSubject<PositionEvent>): ReviewSkeletonViewHolder {
            return inflate2(parentView, R.layout.rv_review_skeleton_row).run {
                val reviewContainer = findViewById<LinearLayout>(ResourceIds.rv_review_skeleton_container)
                val params = reviewContainer.layoutParams
                // the row takes four fifths of the screen width
                params.width = parentView.context.resources.displayMetrics.widthPixels - ((parentView.context.resources.displayMetrics.widthPixels / 5))
                reviewContainer.layoutParams = params
                ReviewSkeletonViewHolder(this, subject)
            }
        }
    }
}
