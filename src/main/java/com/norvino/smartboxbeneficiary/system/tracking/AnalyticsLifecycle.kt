/*
 * Lifecycle and event hooks that the coordinator exposes to the rest of the app.
 */
package com.norvino.smartboxbeneficiary.system.tracking

import android.app.Activity
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent

interface AnalyticsLifecycle {
    fun start()
    fun onComponentEvent(component: AnalyticsEvent)
    fun onActivityEvent(activity: Activity)
    fun stop()
}
