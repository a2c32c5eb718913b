package com.norvino.smartboxbeneficiary.views.landing.models

import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.state.states.Box
import org.threeten.bp.LocalDate

/**
 * What the landing page shows: the box once it is loaded, the search and date chosen so far,
 * whether the date picker is open and whether the date filter is active (with an active session).
 */
data class LandingViewState(
    val box: Box? = null,
    val filter: FilterInformation = FilterInformation(),
    val date: LocalDate? = null,
    val datePickerVisible: Boolean = false,
    val dateFilterActive: Boolean = false
)
