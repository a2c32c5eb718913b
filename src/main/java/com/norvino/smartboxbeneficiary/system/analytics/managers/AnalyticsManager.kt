/*
 * Common contract for analytics backends: initialize once, then start, forward component and
 * activity events, and stop.
 */
package com.norvino.smartboxbeneficiary.system.analytics.managers

import android.app.Activity
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent

interface AnalyticsManager {
    fun start()
    fun onComponentEvent(component: AnalyticsEvent)
    fun onActivityEvent(activity: Activity)
    fun stop()
    fun initialize(isDebug : Boolean)
}
