/*
 * Defines a single shared event with no screen and no parameter map.
 */
package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent

object Disconnected : AnalyticsEvent(null, "Disconnected", "disconnected")
