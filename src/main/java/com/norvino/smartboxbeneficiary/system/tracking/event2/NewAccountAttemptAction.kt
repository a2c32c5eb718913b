/*
 * New-account-attempt analytics event with no parameters; its screen defaults to
 * REGISTER_BENEFICIARY and goes to the superclass with the fixed page label and event type.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event2

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

data class NewAccountAttemptAction(
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.REGISTER_BENEFICIARY
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    page = "New Account Attempt",
    eventType = "new_account_attempt"
)
