/*
 * Builds single rows for experience and upsell lists from layout ids the caller supplies.
 * createExperienceView picks the layout by experience kind. A text row fills in its text and shows
 * or hides the included label; a separator uses a fixed layout and ignores viewId.
 * createUpsellView fills in the component text and, only when a price is given, sets it and shows
 * it according to isIncluded.
 */
package com.norvino.smartboxbeneficiary.views.base.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.state.states.Experience
import com.norvino.smartboxbeneficiary.state.states.Experience.ExperienceKind

object ExperienceViewInflater {
    fun createExperienceView(inflater: LayoutInflater, parentViewGroup: ViewGroup?, experience: Experience, viewId: Int, isIncluded: Boolean = false): View {

        return when (experience.kind) {
            ExperienceKind.TEXT -> {
                // attachToRoot is false, so the parent only supplies layout params, and the caller
                // must add the returned view itself.
                val view = inflater.inflate(viewId, parentViewGroup, false)
                // The layout behind viewId must contain this id; otherwise the non-null assertion
                // throws.
                view.findViewById<TextView>(ResourceIds.experience_component_text)!!.apply {
                    text = experience.text
                }
                val includedLabel = view.findViewById<TextView>(ResourceIds.experience_component_included_label)
                includedLabel.setVisible(isIncluded)
                view
            }
            ExperienceKind.SEPARATOR -> {
                inflater.inflate(R.layout.experience_separator, parentViewGroup, false)
            }
        }
    }

    fun createUpsellView(inflater: LayoutInflater, parentViewGroup: ViewGroup?, price: String?, componentText: String, viewId: Int, isIncluded: Boolean = false): View {
        val view = inflater.inflate(viewId, parentViewGroup, false)
        view.findViewById<TextView>(ResourceIds.rv_upsell_extra_nights_included_text)!!.apply {
            text = componentText
        }
        // With a null price, the price view keeps whatever text and visibility its layout gives
        // it.
        if (price != null) {
            view.findViewById<TextView>(ResourceIds.rv_upsell_extra_nights_included_price)!!.apply {
                text = price
                setVisible(isIncluded)

            }
        }
        return view
    }
}
