/*
 * Builds the analytics event for a failed login, adding the failure message to the URN and
 * automatic-attempt flag that the attempt and complete events also send.
 */
package com.norvino.smartboxbeneficiary.system.analytics.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The message is nullable and goes to parameterValue unchanged under
 * PRODUCT_BOX_CODE_FAILED_REASON. Because message is declared before isAutomaticAttempt, callers
 * that pass arguments by position must give it second.
 */
data class RetailLoginFailed(
    val urn: String,
    val message: String?,
    val isAutomaticAttempt: Boolean = false,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.RETAIL_LOGIN
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    trackingId = "Retail Asst. Login Failed",
    eventType = "retail_ass_login_failed",
    parameters = mapOf(
        AnalyticsParameter.RETAIL_ASSISTANT_URN.parameterName to AnalyticsEvent.parameterValue(urn),
        AnalyticsParameter.RETAIL_ASSISTANT_EVENT_TRIGGERED_AUTOMATICALLY.parameterName to AnalyticsEvent.parameterValue(isAutomaticAttempt.toString()),
        AnalyticsParameter.PRODUCT_BOX_CODE_FAILED_REASON.parameterName to AnalyticsEvent.parameterValue(message)
    )
)
