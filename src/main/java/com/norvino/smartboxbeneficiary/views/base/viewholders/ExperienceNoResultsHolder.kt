/*
 * Provides the row an experience list shows when it has no results: the factory inflates the
 * no-results layout under the given parent and builds the holder around it with the shared
 * subject.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.inflate2

/**
 * Viewholder shown when an experience list has no results.
 */
class ExperienceNoResultsHolder(
    itemView: View,
    subject: io.reactivex.subjects.PublishSubject<PositionEvent>
) : SubjectViewHolder(itemView, subject) {

    companion object Factory {
        fun create(
            parentView: ViewGroup,
            subject: io.reactivex.subjects.PublishSubject<PositionEvent>
        ): ExperienceNoResultsHolder {
            // Nothing is bound afterwards, so the message comes from the layout alone.
            val itemView = inflate2(
                parentView,
                R.layout.rv_experience_row_no_results
            )
            return ExperienceNoResultsHolder(itemView, subject)
        }
    }
}
