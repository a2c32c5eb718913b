/*
 * Holder for predictive place rows: bind shows the place name beside the location icon, and taps
 * on the text emit a PlaceClickAction with the row position on the adapter's shared subject. Rows
 * of other kinds created with this holder are left unbound by the adapter.
 */
package com.norvino.smartboxbeneficiary.search.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.inflate2 as inflate
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.PredictiveSearchInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject
import io.reactivex.functions.Consumer

class PlaceViewHolder(itemView: View, subject: PublishSubject<ClickAction>) : SubjectViewHolder(itemView, subject) {

    private val resultText: TextView = itemView.findViewById(R.id.rv_search_text_result)
    private val resultIcon: ImageView = itemView.findViewById(R.id.rv_search_item_icon)

    companion object {
        fun create(parentView: ViewGroup, subject: PublishSubject<ClickAction>): PlaceViewHolder =
            PlaceViewHolder(inflate(parentView, R.layout.rv_search_item),subject)
    }

    /**
     * Only resultText gets this listener, and one error handler object serves every holder of this
     * class.
     */
    init {
        // The adapter position is read when the click happens
        resultText.clicks(Consumer<View> { subject.onNext(PlaceClickAction(adapterPosition)) }, PlaceClickErrorHandler)
    }

    fun bind(search: PredictiveSearchInfo) {
        // The icon is set on every bind, so a recycled view always shows the location image.
        resultIcon.setImageResource(R.drawable.ic_location)
        resultText.setText(search.item.name)
    }

    private object PlaceClickErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.logDebugWithThrowable("PredictiveSearchViewHolder", "searchTextResult.clicks()", t)
        }
    }
}
