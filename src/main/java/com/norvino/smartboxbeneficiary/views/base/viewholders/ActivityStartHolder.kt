/*
 * Supplies the holder for the first row of the activity list: create inflates the start-row layout
 * and passes the caller's subject unchanged to SubjectViewHolder.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.inflate2

/**
 * Viewholder for the start row of the activity list.
 */
class ActivityStartHolder(itemView: View, subject: io.reactivex.subjects.PublishSubject<PositionEvent>) :
    SubjectViewHolder(itemView, subject) {

    companion object Factory {
        fun create(
            parentView: ViewGroup,
            subject: io.reactivex.subjects.PublishSubject<PositionEvent>
        ): ActivityStartHolder {
            // The holder has no bind method, so all this row shows is set by the inflated layout.
            val itemView = inflate2(parentView, R.layout.rv_activity_row_start)
            return ActivityStartHolder(itemView, subject)
        }
    }
}
