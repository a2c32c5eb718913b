/*
 * Adds a clickable card to the full review row. Each tap on the card becomes a ReviewClickEvent
 * carrying the row's adapter position and is pushed into the shared subject. The constructor wires
 * this once through setupClickListener, which the skeleton subclasses override to stay silent.
 * bind gives expanded reviews a five-line comment on top of the inherited filling.
 */
package com.norvino.smartboxbeneficiary.views.base.review

import android.view.ViewGroup
import android.widget.LinearLayout
import android.view.View
import androidx.cardview.widget.CardView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.views.base.models.reviews.ReviewInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.lines

open class ReviewViewHolder(itemView: View, subject: PublishSubject<PositionEvent>): FullReviewViewHolder(itemView, subject) {
    private val cardView: CardView = itemView.findViewById(ResourceIds.rv_ratings_reviews_card)

    override fun bind(review: ReviewInfo) {
        super.bind(review)
        if (review.expanded) {
            comment.lines = 5
        }
    }

    // emits the adapter position of the clicked card into the subject
    open fun setupClickListener() {
        cardView.clicks().map {
            // adapterPosition is read at tap time, so it reflects the row's current place, or
            // RecyclerView.NO_POSITION when the holder has no bound position.
            ReviewClickEvent(adapterPosition)
        }.subscribe(subject)
    }


    /**
     * cardView is declared above this block, so it is already assigned when setupClickListener
     * reads it; moving the block higher would leave it unset.
     */
    init {
        setupClickListener()
    }

    companion object FACTORY {
        fun create(parentView: ViewGroup, subject: PublishSubject<PositionEvent>): ReviewViewHolder {

            return inflate2(parentView, R.layout.rv_review_row).run {
                val reviewContainer = findViewById<LinearLayout>(ResourceIds.rv_review_container)
                val params = reviewContainer.layoutParams
                // the row takes four fifths of the screen width
                params.width = parentView.context.resources.displayMetrics.widthPixels - ((parentView.context.resources.displayMetrics.widthPixels / 5))
                reviewContainer.layoutParams = params
                ReviewViewHolder(this, subject)
            }
        }
    }
}
