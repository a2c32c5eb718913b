/*
 * Builds the analytics event for a login attempt, carrying the URN and whether the attempt was
 * automatic as two parameters under a fixed tracking id and event type.
 */
package com.norvino.smartboxbeneficiary.system.analytics.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The Boolean is turned into its string form, so that parameter holds "true" or "false"; it
 * defaults to false, and the screen to RETAIL_LOGIN.
 */
data class RetailLoginAttempt(
    val urn: String,
    val isAutomaticAttempt: Boolean = false,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.RETAIL_LOGIN
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    trackingId = "Retail Asst. Login Attempt",
    eventType = "retail_ass_login_attempt",
    parameters = mapOf(
        AnalyticsParameter.RETAIL_ASSISTANT_URN.parameterName to AnalyticsEvent.parameterValue(urn),
        AnalyticsParameter.RETAIL_ASSISTANT_EVENT_TRIGGERED_AUTOMATICALLY.parameterName to AnalyticsEvent.parameterValue(isAutomaticAttempt.toString())
    )
)
