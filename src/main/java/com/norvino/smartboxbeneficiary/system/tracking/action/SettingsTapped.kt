package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent

/**
 * The Salesforce and AppsFlyer ids are set by name and differ from each other.
 */
object SettingsTapped : AnalyticsEvent(null, "Settings Tapped", "settings_tapped",
    salesforceId = "Settings Tapped", appsFlyerId = "side menu")
