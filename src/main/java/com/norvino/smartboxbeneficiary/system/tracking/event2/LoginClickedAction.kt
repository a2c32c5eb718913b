/*
 * Login-click analytics event with no parameters, sending its screen, LOGIN by default, to the
 * superclass with the fixed log_in_click event type.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event2

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

data class LoginClickedAction(
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.LOGIN
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    page = "Login Click",
    eventType = "log_in_click"
)
