/*
 * Fills the location and date fields that both refine-search fragments share, using the current
 * state.
 */
package com.norvino.smartboxbeneficiary.views.refinesearch.fragments

import android.view.View
import android.widget.TextView
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.booking.util.displayName
import com.norvino.smartboxbeneficiary.views.refinesearch.model.RefineSearchState
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/**
 * What both refine-search fragments show of the shared state: where and when.
 */
internal object RefineSearchFragmentViews {

    fun show(view: View, state: RefineSearchState) {
        // The location field shows the filter's display name.
        view.findViewById<TextView>(ResourceIds.refine_search_input_location).text = state.filter.displayName
        // Medium localized date style; with no date the field is cleared.
        view.findViewById<TextView>(ResourceIds.refine_search_input_date).text =
            state.date?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
    }
}
