/*
 * Builds the analytics event for a completed login; it has the same two parameters as
 * RetailLoginAttempt, so only the tracking id and event type tell the two apart.
 */
package com.norvino.smartboxbeneficiary.system.analytics.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * isAutomaticAttempt reaches the map through toString, giving "true" or "false"; unless set, it is
 * false and the screen is RETAIL_LOGIN.
 */
data class RetailLoginComplete(
    val urn: String,
    val isAutomaticAttempt: Boolean = false,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.RETAIL_LOGIN
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    trackingId = "Retail Asst. Login Complete",
    eventType = "retail_ass_login_complete",
    parameters = mapOf(
        AnalyticsParameter.RETAIL_ASSISTANT_URN.parameterName to AnalyticsEvent.parameterValue(urn),
        AnalyticsParameter.RETAIL_ASSISTANT_EVENT_TRIGGERED_AUTOMATICALLY.parameterName to AnalyticsEvent.parameterValue(isAutomaticAttempt.toString())
    )
)
