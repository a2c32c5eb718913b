/*
 * Models the new-account-failed analytics event, sending its screen, REGISTER_BENEFICIARY by
 * default, with a fixed page label and event type.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event2

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The message, after orNotAvailable(), is the only parameter, under NEW_ACCOUNT_FAILED_REASON;
 * mapOf always includes that key, even for a null message.
 */
data class NewAccountFailedEvent(
    val message: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.REGISTER_BENEFICIARY
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    page = "New Account Failed",
    eventType = "new_account_failed",
    parameters = mapOf(
        AnalyticsParameter.NEW_ACCOUNT_FAILED_REASON.parameterName to message.orNotAvailable()
    )
)
