/*
 * Defines a single shared event for the app going to the background, with separate salesforceId
 * and appsFlyerId values.
 */
package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent

object ApplicationBackgrounded : AnalyticsEvent(null, "App Events", "application_backgrounded",
    salesforceId = "application_backgrounded", appsFlyerId = "Application Backgrounded")
