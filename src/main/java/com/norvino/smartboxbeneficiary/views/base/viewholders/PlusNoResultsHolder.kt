/*
 * Shows the empty-list message in the plus list: create inflates the no-results layout and builds
 * the holder with the shared subject and an ActivityFilter, and bindNoResultsText fills the text
 * view with a localized string.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.extensions.localize
import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivityFilter

/**
 * Viewholder for empty lists.
 */
class PlusNoResultsHolder(
    itemView: View,
    subject: io.reactivex.subjects.PublishSubject<PositionEvent>,
    private val requestTypes: ActivityFilter
) : SubjectViewHolder(itemView, subject) {

    private val noResultsText: TextView =
        itemView.findViewById(ResourceIds.box_details_plus_normal_list_no_results_text)

    fun bindNoResultsText() {
        // Unlike PlusIntroHolder, this reads the context without a safe call, since a View always
        // has a context.
        noResultsText.text = itemView.context.getString(R.string.plus_all_tab_plus_no_results)
            .localize()
    }

    companion object FACTORY {

        fun create(
            parentView: ViewGroup,
            subject: io.reactivex.subjects.PublishSubject<PositionEvent>,
            requestTypes: ActivityFilter
        ): PlusNoResultsHolder {
            val itemView = inflate2(
                parentView,
                R.layout.box_details_plus_normal_list_no_results
            )
            // The filter reaches the holder exactly as the caller passed it.
            return PlusNoResultsHolder(itemView, subject, requestTypes)
        }
    }
}
