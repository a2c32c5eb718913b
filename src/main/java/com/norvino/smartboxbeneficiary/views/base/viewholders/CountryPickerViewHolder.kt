/*
 * Shows one country name in a picker list and turns taps on that name into CountryPickedEvent
 * values pushed into the shared subject. The constructor wires the click stream once.
 * setCountryName changes the text on each bind, and the Factory inflates the row layout before
 * building the holder.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.inflate
import io.reactivex.subjects.Subject

class CountryPickerViewHolder(itemView: View, subject: Subject<ActivityEvent>): SubjectViewHolder(itemView, subject) {
    init {
        val nameTextView = itemView.findViewById<TextView>(ResourceIds.country_picker_item_text)
        // adapterPosition is read inside the lambda when each tap arrives, so the event carries
        // the row's current position, not its position at construction.
        nameTextView.clicks().map {
            CountryPickedEvent(adapterPosition)
        }.subscribe(subject)
    }

    fun setCountryName(countryName: String) {
        val nameTextView = itemView.findViewById<TextView>(ResourceIds.country_picker_item_text)
        nameTextView.text = countryName
    }

    companion object Factory {
        fun create(parentView: ViewGroup, subject: Subject<ActivityEvent>): CountryPickerViewHolder {
            val itemView = parentView.inflate(R.layout.country_picker_item)
            return CountryPickerViewHolder(itemView, subject)
        }
    }
}
