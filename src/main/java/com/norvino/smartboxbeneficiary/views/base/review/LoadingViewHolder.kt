/*
 * Wraps the loading-indicator row in a holder that has no bind and emits no events of its own. The
 * companion create inflates the loading row layout, and callers that want a white backdrop call
 * setBackgroundWhite afterwards.
 */
package com.norvino.smartboxbeneficiary.views.base.review

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject

class LoadingViewHolder(itemView: View, subject: PublishSubject<PositionEvent>) : SubjectViewHolder(itemView, subject) {

    /**
     * Looks up loading_background on every call and replaces its background with a new white
     * ColorDrawable, so repeated calls give the same result.
     */
    fun setBackgroundWhite() {
        itemView.findViewById<LinearLayout>(ResourceIds.loading_background).background = ColorDrawable(Color.WHITE)
    }

    companion object factory {
        fun create(parentView: ViewGroup, subject: PublishSubject<PositionEvent>): LoadingViewHolder {
            val itemView =  inflate2(parentView, R.layout.rv_activity_loading_row)
            return LoadingViewHolder(itemView, subject)
        }
    }
}
