/*
 * Holder for the loading row inflated from rv_activity_loading_row; it keeps no state.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.inflate2

import io.reactivex.subjects.PublishSubject

internal class LoadingViewHolder(view: View, subject: PublishSubject<PositionEvent>)
    : SubjectViewHolder(view, subject) {

    /**
     * Empty: nothing is bound, so the row shows only its inflated layout on every bind.
     */
    fun bind() {
    }

    companion object FACTORY {
        fun create(parentView: ViewGroup, subject: PublishSubject<PositionEvent>) =
                LoadingViewHolder(parentView.inflate2(R.layout.rv_activity_loading_row), subject)
    }
}
