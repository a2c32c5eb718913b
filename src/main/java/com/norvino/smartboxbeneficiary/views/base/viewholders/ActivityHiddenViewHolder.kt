/*
 * Holder for the rv_activity_hidden row; it binds no data, so the row shows only what the inflated
 * layout holds.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.inflate2

import io.reactivex.subjects.PublishSubject

class ActivityHiddenViewHolder(itemView: View, subject: PublishSubject<PositionEvent>)
    : SubjectViewHolder(itemView, subject) {
    companion object ActivityHiddenViewHolderFactory {
        /**
         * The subject goes only to SubjectViewHolder; this class emits no events of its own.
         */
        fun create(parentView: ViewGroup, subject: PublishSubject<PositionEvent>) =
                ActivityHiddenViewHolder(parentView.inflate2(R.layout.rv_activity_hidden), subject)
    }
}
