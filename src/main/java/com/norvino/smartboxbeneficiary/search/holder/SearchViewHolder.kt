/*
 * Holder for filter rows of the adapter's info view type: bind writes the filter's display name
 * and, for filters with a full location, the location icon. Taps on the text emit a
 * FilterClickAction with the row position on the shared subject.
 */
package com.norvino.smartboxbeneficiary.search.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.booking.util.displayName
import com.norvino.smartboxbeneficiary.booking.util.hasFullLocation
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.inflate2 as inflate
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject
import io.reactivex.functions.Consumer

class SearchViewHolder(itemView: View, subject: PublishSubject<ClickAction>) : SubjectViewHolder(itemView, subject) {
    private val resultText: TextView = itemView.findViewById(R.id.rv_search_text_result)
    private val resultIcon: ImageView = itemView.findViewById(R.id.rv_search_item_icon)

    companion object {
        fun create(parentView: ViewGroup, subject: PublishSubject<ClickAction>): SearchViewHolder =
                SearchViewHolder(inflate(parentView, R.layout.rv_search_item),subject)
    }

    /**
     * Set up once at construction, so rebinding to another filter keeps the same listener.
     */
    init {
        // The adapter position is read when the click happens
        resultText.clicks(Consumer<View> { subject.onNext(FilterClickAction(adapterPosition)) }, FilterClickErrorHandler)
    }

    fun bind(filter: FilterInformation) {
        resultText.text = filter.displayName
        // When hasFullLocation is false the icon is not set here, so the image view shows whatever
        // it held before.
        if (filter.hasFullLocation) {
            resultIcon.setImageResource(R.drawable.ic_location)
        }
    }

    /**
     * Stateless singleton shared by all instances; a stream error is logged at debug level under
     * the SearchViewHolder tag.
     */
    private object FilterClickErrorHandler : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            Logger.logDebugWithThrowable("SearchViewHolder", "searchTextResult.clicks()", t)
        }
    }
}
