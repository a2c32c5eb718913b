/*
 * Models the language-selected analytics event, with a fixed page label and event type and the
 * language and country put into the parameter map after orNotAvailable().
 */
package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Country comes before language here, the reverse of GetStartedAction, so positional calls must
 * follow this order.
 */
data class LanguageSelectedEvent(
    val country: String?,
    val language: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.SPLASH
) : AnalyticsEvent(
    page = "Language Selected",
    eventType = "language_selected",
    parameters = mapOf(
        AnalyticsParameter.LANGUAGE.parameterName to language.orNotAvailable(),
        AnalyticsParameter.COUNTRY.parameterName to country.orNotAvailable()
    )
)
