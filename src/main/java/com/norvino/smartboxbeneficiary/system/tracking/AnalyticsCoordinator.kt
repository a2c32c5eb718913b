/*
 * Forwards every analytics call to two managers resolved from Koin, the Adobe manager and an
 * AnalyticsTracker, in that order. Construction resolves both and calls initialize(false) on each,
 * so they are set up before start or any event reaches them. Each lifecycle method loops over the
 * list, so if one manager throws, the managers after it miss that call.
 */
package com.norvino.smartboxbeneficiary.system.tracking

import android.app.Activity
import android.util.Log
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.managers.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.analytics.adobe.AdobeAnalyticsManager
import com.norvino.smartboxbeneficiary.system.analytics2.AnalyticsTracker
import org.koin.android.ext.android.get

class AnalyticsCoordinator : AnalyticsLifecycle {

    companion object {
        private const val LOG_TAG_NAME = "AnalyticsLogger"
    }

    @get:JvmName("adobeManager") private val adobeManager: AdobeAnalyticsManager by lazy {
        NorvinoApplication.getInstance().get()
    }

    @get:JvmName("secondaryManager") private val secondaryManager: AnalyticsTracker by lazy {
        NorvinoApplication.getInstance().get()
    }

    /**
     * Reading the lazy properties here resolves both managers during construction, so the lazy
     * delegates do not postpone the lookup; list order sets the call order.
     */
    private val managers: List<AnalyticsManager> = listOf(
        getAdobeManager(),
        getSecondaryManager(),
    )

    /**
     * Every manager is initialized with isDebug false.
     */
    init {
        managers.forEach { it.initialize(false) }
        Log.d(LOG_TAG_NAME, "managers initialized")
    }

    override fun start() = managers.forEach { manager ->
        manager.start()
    }

    override fun onComponentEvent(component: AnalyticsEvent) = managers.forEach { manager ->
        manager.onComponentEvent(component)
    }

    override fun onActivityEvent(activity: Activity) = managers.forEach { manager ->
        manager.onActivityEvent(activity)
    }

    override fun stop() = managers.forEach { manager ->
        manager.stop()
    }

    private fun getAdobeManager(): AdobeAnalyticsManager = adobeManager

    private fun getSecondaryManager(): AnalyticsTracker = secondaryManager
}
