package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.box.view.setOnThrottledClicks
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.ShowMoreActivitiesInfo
import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivityFilter
import io.reactivex.functions.Consumer
import io.reactivex.subjects.Subject

/**
 * View holder showing a button that requests more activities of a given filter type.
 * @param itemView The item view of this view holder.
 * @param subject The event manager of type [PositionEvent].
 */
class ShowMoreButtonViewHolder(
    itemView: View,
    subject: Subject<PositionEvent>,
    private val requestTypes: ActivityFilter
) :
    SubjectViewHolder(itemView, subject) {

    /**
     * The filter is fixed when the holder is created and binding never changes it, so every click
     * from this holder requests the same filter.
     */
    companion object FACTORY {
        /**
         * Simple method that creates the view holder from the given layout.
         */
        fun create(
            parentView: ViewGroup,
            subject: Subject<PositionEvent>,
            requestTypes: ActivityFilter
        ): ShowMoreButtonViewHolder =
            ShowMoreButtonViewHolder(
                parentView.inflate2(R.layout.box_details_plus_normal_list_show_more_button),
                subject,
                requestTypes
            )
    }

    private val showMoreButton: TextView =
        itemView.findViewById(ResourceIds.box_details_activities_show_more_button)

    /**
     * Binds the view holder to the [ShowMoreActivitiesInfo] model.
     * @param showMoreInfo The model used to set the fields on the view.
     */
    fun bindShowMoreInfo(showMoreInfo: ShowMoreActivitiesInfo) {
        // Disabling the button stops new clicks without detaching the listener set in init.
        showMoreButton.isEnabled = showMoreInfo.isEnabled
    }

    /**
     * Only a single click event is processed every 1000 ms.
     */
    init {
        // A double tap inside the window therefore sends one RequestTypeEvent, not two.
        showMoreButton.setOnThrottledClicks(1000L, Consumer {
            Logger.logVerbose("ShowMoreButtonViewHolder", "Clicked show more. ${requestTypes.name}")
            // The position is read when the click arrives and can be -1 (NO_POSITION) if the row
            // is being removed.
            subject.onNext(RequestTypeEvent(adapterPosition, requestTypes))
        }, ShowMoreErrorHandler)
    }
}
