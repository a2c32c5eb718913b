/*
 * Builds the event that reports whether push notifications are allowed.
 */
package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter

/**
 * The Boolean maps straight to a string: true becomes "allowed" and false becomes "denied". The
 * value can never be null, so it skips orNotAvailable.
 */
data class PushNotificationStatus(private val status: Boolean) : AnalyticsEvent(null, "Push Notification: Status", "notification_status",
    trackingEvent = mapOf(
    AnalyticsParameter.NOTIFICATION_STATUS.parameterName to if (status) "allowed" else "denied"
)) {
    override fun toString(): String {
        return "PushNotificationStatus(status=$status)"
    }
}
