/*
 * Models the logout-completed analytics event; it takes no screen argument, so the superclass gets
 * only the fixed page label, event type and the UUID under LOGIN_COMPLETED_USER_ID.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event2

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter

data class LogoutSuccessfulEvent(
    val UUID: String?
) : AnalyticsEvent(
    page = "Logout Completed",
    eventType = "logout_completed",
    parameters = mapOf(
        AnalyticsParameter.LOGIN_COMPLETED_USER_ID.parameterName to UUID.orNotAvailable()
    )
)
