/*
 * Records a search submission, on the search screen by default. It sends the query, a fixed
 * "experience" search type and a marker for whether the search came from auto-complete.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * isPredictive picks which of two keys is added: SEARCH_AUTO_COMPLETE when true,
 * SEARCH_NON_AUTO_COMPLETE by default. Both branches send the same value, so the choice is carried
 * by the key alone.
 */
internal data class SearchAttemptAction(
    private val searchQuery: String?,
    private val isPredictive: Boolean = false,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.SEARCH
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Search Search",
    action = "search",
    params = mapOf(
        AnalyticsParameter.SEARCH_TERM.parameterName to searchQuery.orNotAvailable(),
        AnalyticsParameter.SEARCH_TYPE.parameterName to "experience",
        AnalyticsParameter.SEARCH_CLICK.parameterName to "",
        (if (isPredictive) AnalyticsParameter.SEARCH_AUTO_COMPLETE else AnalyticsParameter.SEARCH_NON_AUTO_COMPLETE).parameterName to ""
    )
)
