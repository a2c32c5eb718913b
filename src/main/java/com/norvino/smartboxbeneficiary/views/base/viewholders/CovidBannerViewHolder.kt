/*
 * Renders a banner row with a close button and a read-more link, forwarding taps on both into one
 * shared event subject. The constructor merges the two click streams and underlines the link text.
 * The banner has no per-row data, so reset binds nothing.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.inflate
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.subjects.Subject

class CovidBannerViewHolder(itemView: View, subject: Subject<ActivityEvent>) : SubjectViewHolder(itemView, subject) {

    private val readMoreLink = itemView.findViewById<TextView>(ResourceIds.box_details_covid_banner_more)
    private val closeButton = itemView.findViewById<ImageView>(ResourceIds.box_details_covid_banner_close)

    init {
        // Close taps carry the adapterPosition read at tap time. Read-more taps all map to the
        // single ReadMoreEvent object, so that event holds no row position.
        Observable.merge(
            listOf(
                closeButton.clicks().map { CovidBannerCloseEvent(adapterPosition) },
                readMoreLink.clicks().map(ReadMoreMapper)
            )
        ).subscribe(subject)
        // OR-ing keeps any paint flags already set and only adds underlining.
        readMoreLink.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
    }

    fun reset() {
        // nothing to bind
    }

    companion object factory {
        fun create(parentView: ViewGroup, subject: Subject<ActivityEvent>): CovidBannerViewHolder {
            val itemView = parentView.inflate(R.layout.box_details_covid_row)
            return CovidBannerViewHolder(itemView, subject)
        }
    }

    /**
     * Ignores the click value and always returns the same ReadMoreEvent instance.
     */
    private object ReadMoreMapper : Function<Any, ReadMoreEvent> {
        override fun apply(it: Any) = ReadMoreEvent
    }

}
