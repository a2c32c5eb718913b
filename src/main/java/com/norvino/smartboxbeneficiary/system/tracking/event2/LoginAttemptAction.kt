/*
 * Login-attempt analytics event with no parameters; it hands its screen, LOGIN by default, plus a
 * fixed page label and event type to the superclass.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event2

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

data class LoginAttemptAction(
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.LOGIN
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    page = "Login Attempt",
    eventType = "login_attempt"
)
