package com.norvino.smartboxbeneficiary.views.refinesearch.model

import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.state.states.Box
import org.threeten.bp.LocalDate

/**
 * What the refine-search screen shows: the search and date being refined, the selected box (and
 * whether one was found), whether the session is active, whether the date filters are open and
 * whether the search was submitted.
 */
data class RefineSearchState(
    val filter: FilterInformation = FilterInformation(),
    val date: LocalDate? = null,
    val box: Box? = null,
    val isBoxSelected: Boolean = false,
    val hasActiveSession: Boolean = false,
    val filtersVisible: Boolean = false,
    val isSubmitted: Boolean = false
)
