/*
 * Defines a single shared event whose salesforceId differs from its own name.
 */
package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent

object DeprecatedSdk : AnalyticsEvent(null, "Deprecated SDK", "deprecated_sdk",
    salesforceId = "go_to_browser_sdk_not_supported")
