package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.box.view.setOnClicks
import io.reactivex.functions.Consumer
import io.reactivex.subjects.Subject

/**
 * View holder that lets the user display all the reviews.
 * @param itemView The item view.
 * @param subject The event manager of type [PositionEvent].
 */
class SeeAllReviewsViewHolder(itemView: View, subject: Subject<PositionEvent>) :
    SubjectViewHolder(itemView, subject) {

    companion object FACTORY {
        /**
         * Simple method that creates the view holder from the given layout.
         */
        fun create(
            parentView: ViewGroup,
            subject: Subject<PositionEvent>
        ): SeeAllReviewsViewHolder =
            SeeAllReviewsViewHolder(parentView.inflate2(R.layout.rv_review_see_all), subject)
    }

    /**
     * Declared before the init block so it is assigned when the listener is attached.
     */
    private val seeAllFab: FloatingActionButton =
        itemView.findViewById(ResourceIds.activity_details_see_all_reviews_fab)

    /**
     * Nothing to bind, the view shows no model data.
     */
    fun bind() {

    }

    /**
     * The event handler that triggers whenever the fab is clicked.
     */
    init {
        // adapterPosition is read when the click arrives, so it follows moves; while the row is
        // being removed it can be RecyclerView.NO_POSITION, which is -1.
        seeAllFab.setOnClicks(
            Consumer { subject.onNext(SeeAllReviewsEvent(adapterPosition)) },
            SeeAllErrorHandler
        )
    }
}
