/*
 * Models the login-failed analytics event, sending its screen, LOGIN by default, to the superclass
 * with a fixed page label and event type.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event2

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The message, after orNotAvailable(), is the only parameter, under LOGIN_FAILED_REASON; mapOf
 * always includes that key, even when message is null.
 */
data class LoginFailEvent(
    val message: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.LOGIN
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    page = "Login Failed",
    eventType = "login_failed",
    parameters = mapOf(
        AnalyticsParameter.LOGIN_FAILED_REASON.parameterName to message.orNotAvailable()
    )
)
