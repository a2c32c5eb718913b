package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import org.threeten.bp.LocalDate

/**
 * Landing Page Search 'show me results tap'
 */
data class LandingShowMeResultsTap(
    private val region: String?,
    private val date: LocalDate?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.LANDING,
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Landing Page Search",
    action = "landingPageSearch_showMeResults",
    name = "Show Me Results - Tap",
    label = "Landing Page Search - Show Me Results",
    value = mapOf(
        AnalyticsParameter.SEARCH_TERM.parameterName to joinLabels(region, date.formatDateLabel()).orNotAvailable(),
        AnalyticsParameter.SEARCH_REGION.parameterName to region.orNotAvailable(),
        AnalyticsParameter.SEARCH_DATE.parameterName to date.formatDateLabel().orNotAvailable(),
    ),
)
