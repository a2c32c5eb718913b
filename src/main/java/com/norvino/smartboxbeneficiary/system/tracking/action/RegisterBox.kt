package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent

/**
 * A parameterless singleton with no screen. The omitted ids use AnalyticsEvent's defaults.
 */
object RegisterBox : AnalyticsEvent(null, "Register Box", "register_box")
