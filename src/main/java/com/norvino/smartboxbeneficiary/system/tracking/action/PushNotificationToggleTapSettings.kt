/*
 * Builds a notification toggle event that carries a screen and no parameter map.
 */
package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The screen defaults to SETTINGS and goes in the slot where most events here pass null. It is
 * also the only field used in data-class equality.
 */
data class PushNotificationToggleTapSettings(private val trackingScreen: AnalyticsScreen = AnalyticsScreen.SETTINGS) : AnalyticsEvent(trackingScreen, "Push Notification: Toggle Tap Settings", "notification_toggle_tap_settings") {
    override fun toString(): String {
        return "PushNotificationToggleTapSettings(trackingScreen=$trackingScreen)"
    }
}
