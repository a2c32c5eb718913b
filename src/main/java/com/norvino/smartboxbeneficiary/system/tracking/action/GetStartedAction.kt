/*
 * Models the get-started analytics event: the superclass call fixes its page label and event type,
 * and puts the language and country, each run through orNotAvailable(), into the parameter map
 * under their parameter names.
 */
package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

data class GetStartedAction(
    val language: String?,
    val country: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.SPLASH
) : AnalyticsEvent(
    page = "Get Started",
    eventType = "get_started",
    parameters = mapOf(
        AnalyticsParameter.GET_STARTED_LANGUAGE.parameterName to language.orNotAvailable(),
        AnalyticsParameter.GET_STARTED_COUNTRY.parameterName to country.orNotAvailable()
    )
)
