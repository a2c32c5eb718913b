/*
 * Builds the map row of the activity list: the factory inflates its layout under the given parent
 * and hands the caller's subject on to the holder unchanged.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.inflate2

/**
 * Viewholder for the activity map
 */
class ActivityMapHolder(itemView: View, subject: io.reactivex.subjects.PublishSubject<PositionEvent>) :
    SubjectViewHolder(itemView, subject) {

    companion object Factory {
        fun create(parentView: ViewGroup, subject: io.reactivex.subjects.PublishSubject<PositionEvent>): ActivityMapHolder {
            val itemView = inflate2(parentView, R.layout.rv_activity_map_row)
            return ActivityMapHolder(itemView, subject)
        }
    }

    /**
     * Takes no data, so the row shows only what its layout holds.
     */
    fun bind() {}
}
