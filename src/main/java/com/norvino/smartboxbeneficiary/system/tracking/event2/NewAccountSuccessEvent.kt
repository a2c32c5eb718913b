/*
 * Models the new-account-completed analytics event, sending its screen, REGISTER_BENEFICIARY by
 * default, with a fixed page label and event type to the superclass.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event2

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * UUID goes under NEW_ACCOUNT_SUCCESS_USER_ID after orNotAvailable(), a different key from the
 * LOGIN_COMPLETED_USER_ID used by the login and logout events.
 */
data class NewAccountSuccessEvent(
    val UUID: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.REGISTER_BENEFICIARY
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    page = "New Account Completed",
    eventType = "new_account_completed",
    parameters = mapOf(
        AnalyticsParameter.NEW_ACCOUNT_SUCCESS_USER_ID.parameterName to UUID.orNotAvailable()
    )
)
