/*
 * Holder for the footer row: it shows one button, labelled from a string resource held in the
 * bound FooterInfo, and turns taps on it into ClearSearchClickAction values on the adapter's
 * shared subject.
 */
package com.norvino.smartboxbeneficiary.search.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.inflate2 as inflate
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.search.model.FooterInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject
import io.reactivex.functions.Consumer

class FooterViewHolder(itemView: View, subject: PublishSubject<ClickAction>) : SubjectViewHolder(itemView, subject) {

    private val clearButton : TextView = itemView.findViewById(R.id.search_clear_recent_searches)

    companion object {
        fun create(parentView: ViewGroup, subject: PublishSubject<ClickAction>): FooterViewHolder =
            FooterViewHolder(inflate(parentView, R.layout.rv_search_footer), subject)
    }

    /**
     * Wired once per holder rather than per bind; the position read at tap time can be
     * RecyclerView.NO_POSITION (-1) if the row has pending updates or was removed.
     */
    init {
        // The adapter position is read when the click happens
        clearButton.clicks(Consumer<View> { subject.onNext(ClearSearchClickAction(adapterPosition)) }, ClearSearchErrorHandler)
    }

    fun bind(search: FooterInfo) {
        // footerInfo is used as a string resource id and resolved through the button's context.
        clearButton.text = clearButton.context.getString(search.footerInfo)
    }

    private object ClearSearchErrorHandler : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            Logger.logDebugWithThrowable("FooterViewHolder", "searchFooterClearSearch.clicks()", t)
        }
    }
}
