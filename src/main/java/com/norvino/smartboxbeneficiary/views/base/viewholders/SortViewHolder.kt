package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.box.view.setOnClicks
import com.norvino.smartboxbeneficiary.box.view.setVisibleIf
import com.norvino.smartboxbeneficiary.views.base.models.info.SortInfo
import io.reactivex.functions.Consumer
import io.reactivex.subjects.Subject

/**
 * View holder that shows the number of results and a sort button.
 * @param itemView The item view.
 * @param subject The event manager of type [PositionEvent].
 */
class SortViewHolder(itemView: View, subject: Subject<PositionEvent>) :
    SubjectViewHolder(itemView, subject) {

    companion object FACTORY {
        /**
         * Simple method that creates the view holder from the given layout.
         */
        fun create(parentView: ViewGroup, subject: Subject<PositionEvent>): SortViewHolder =
            SortViewHolder(parentView.inflate2(R.layout.rv_sort), subject)
    }

    /**
     * The layout must give this view a background, because bind calls setColorFilter on it without
     * a null check.
     */
    private val resultsText: TextView =
        itemView.findViewById(ResourceIds.box_details_activities_results_text)
    private val sortButton: TextView = itemView.findViewById(ResourceIds.box_details_sort)

    /**
     * Event handler that triggers whenever the sort button is clicked.
     */
    init {
        // The position is read at click time, so SortEvent carries -1 if the row is being removed.
        sortButton.setOnClicks(
            Consumer { subject.onNext(SortEvent(adapterPosition)) },
            SortErrorHandler
        )
    }

    /**
     * Binds the view holder to the [SortInfo] model.
     * @param sort The model used to set the fields on the view.
     */
    fun bind(sort: SortInfo) {
        // Set text view color filter and background
        resultsText.background
            .setColorFilter(
                Color.rgb(
                    167,
                    167,
                    167
                ), PorterDuff.Mode.SRC_ATOP
            )
        // A value of -1 or below means no count: the text is left unchanged and the view hidden. A
        // count of 0 is still shown but disables sorting, and only an explicit connected == false
        // disables it otherwise.
        if (sort.resultsNumber > -1) {
            // The results number text, if available
            resultsText.text =
                itemView.context.getString(R.string.results, sort.resultsNumber.toString())
        }
        // Update views visibility
        resultsText.setVisibleIf(sort.resultsNumber > -1)
        // Set sort button tags
        itemView.setTag(R.id.box_details_sort, "resultsNumber")
        // The button is disabled when there is no connection or there are no elements
        sortButton.isEnabled = !(sort.isConnected == false || sort.resultsNumber == 0)
    }
}
