/*
 * Defines a single shared event for the app being opened, with its own salesforceId and
 * appsFlyerId values.
 */
package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent

object ApplicationOpened : AnalyticsEvent(null, "App Events", "application_opened",
    salesforceId = "application_opened", appsFlyerId = "Application Opened")
