package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.views.base.models.info.RestrictionInfo
import io.reactivex.subjects.Subject

/**
 * Simple view holder that just displays text and it handles no interactions,
 * it is used to display the restrictions of an activity.
 * @param itemView The item view.
 * @param subject The event manager of type [PositionEvent].
 */
class RestrictionViewHolder(itemView: View, subject: Subject<PositionEvent>) :
    SubjectViewHolder(itemView, subject) {

    /**
     * Inflates the restrictions item layout; the text id looked up below must exist in it.
     */
    companion object FACTORY {
        /**
         * Simple method that creates the view holder from the given layout.
         */
        fun create(
            parentView: ViewGroup,
            subject: Subject<PositionEvent>
        ): RestrictionViewHolder =
            RestrictionViewHolder(
                parentView.inflate2(R.layout.activity_activity_details_restrictions_item),
                subject
            )
    }

    /**
     * No listener here emits to the subject, so this holder sends no events.
     */
    private val textView: TextView =
        itemView.findViewById(ResourceIds.activity_activity_details_restrictions_item_text)

    /**
     * Binds the view holder to the [RestrictionInfo] model.
     * @param restriction The model used to set the fields on the view.
     */
    fun bind(restriction: RestrictionInfo) {
        // The bullet replaces the text on every bind, so a recycled row never keeps a previous
        // restriction.
        textView.text = restriction.bullet
    }
}
