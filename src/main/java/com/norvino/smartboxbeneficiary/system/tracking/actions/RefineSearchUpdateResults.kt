/*
 * Records the "show me results" tap in refine search. Region and date are sent both joined into
 * one search term and as separate parameters.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import org.threeten.bp.LocalDate

/**
 * formatDateLabel(date) runs twice: once for the joined term and once for SEARCH_DATE.
 * orNotAvailable wraps each separate value but not the joined term, so joinLabels gets the raw
 * region and the raw formatted date, including nulls.
 */
internal data class RefineSearchUpdateResults(
    private val region: String?,
    private val date: LocalDate?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_DETAILS
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Refine Search",
    action = "refineSearch_showMeResults",
    value = "Show Me Results - Tap",
    label = "Refine Search - Show Me Results",
    params = mapOf(
        AnalyticsParameter.SEARCH_TYPE.parameterName to "app - refine search",
        AnalyticsParameter.SEARCH_TERM.parameterName to joinLabels(region, formatDateLabel(date)),
        AnalyticsParameter.SEARCH_REGION.parameterName to region.orNotAvailable(),
        AnalyticsParameter.SEARCH_DATE.parameterName to formatDateLabel(date).orNotAvailable()
    )
)
