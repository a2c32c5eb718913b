/*
 * Defines the analytics event sent when an alert is shown. The alert's title, message and clicked
 * button are each passed through orNotAvailable and stored in the trackingEvent map under the
 * TITLE, MESSAGE and ACTION keys.
 */
package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter

/**
 * clickedButton is non-null, yet it goes through the same orNotAvailable call as the two nullable
 * fields. The map is built once, when the superclass constructor is called.
 */
data class AlertPresentedAction(private val title: String? = null, private val message: String? = null, private val clickedButton: String) : AnalyticsEvent(null, "Alert Presented", "alert_presented",
    trackingEvent = mapOf(
    AnalyticsParameter.TITLE.parameterName to title.orNotAvailable(),
    AnalyticsParameter.MESSAGE.parameterName to message.orNotAvailable(),
    AnalyticsParameter.ACTION.parameterName to clickedButton.orNotAvailable())){
    override fun toString(): String {
        return "AlertPresentedAction(title=$title, message=$message, clickedButton=$clickedButton)"
    }
}
