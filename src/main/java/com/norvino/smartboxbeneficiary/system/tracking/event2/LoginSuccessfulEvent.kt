/*
 * Models the login-completed analytics event, passing its screen, LOGIN by default, with a fixed
 * page label and event type to the superclass.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event2

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * UUID is reported under LOGIN_COMPLETED_USER_ID after orNotAvailable(); as a data class, two
 * events with the same UUID and screen compare equal.
 */
data class LoginSuccessfulEvent(
    val UUID: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.LOGIN
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    page = "Login Completed",
    eventType = "login_completed",
    parameters = mapOf(
        AnalyticsParameter.LOGIN_COMPLETED_USER_ID.parameterName to UUID.orNotAvailable()
    )
)
