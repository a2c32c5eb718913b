/*
 * Sends component analytics events to Firebase Analytics once initialize has run, and drops
 * earlier events silently. The properties of each event pass through toBundle, which rewrites and
 * shortens keys and values before logging. start, stop and onActivityEvent do nothing.
 */
package com.norvino.smartboxbeneficiary.system.analytics2

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.utilities.Logger

class FirebaseAnalyticsManager(private val context: Application) : AnalyticsTracker {

    private lateinit var fireBaseAnalytics: FirebaseAnalytics

    override fun onComponentEvent(component: AnalyticsEvent) {
        // This flag guards the lateinit field, because reading it before initialize would throw
        // UninitializedPropertyAccessException.
        if (initialized) {
            fireBaseAnalytics.logEvent(component.eventTrigger, toBundle(component.getProperties()))
        }
    }

    private var initialized = false

    override fun initialize(debug: Boolean) {
        initialized = true
        fireBaseAnalytics = FirebaseAnalytics.getInstance(context)
        Logger.logVerbose("FirebaseAnalyticsManagerImpl", "Initialized firebase analytics.")
    }

    override fun start() {
        // Nothing to do.
    }

    override fun stop() {
        // Nothing to do.
    }

    /**
     * Dots in keys become underscores, then keys are cut to 40 characters and values to 100, so
     * "a.b" becomes "a_b". Keys that match after rewriting overwrite earlier entries.
     */
    fun toBundle(parameters: HashMap<String, String>): Bundle {
        val bundle = Bundle()
        parameters.forEach { (key, value) ->
            bundle.putString(key.replace(".", "_").take(FIREBASE_KEY_MAX), value.take(FIREBASE_VALUE_MAX))
        }
        return bundle
    }

    override fun onActivityEvent(activity: Activity) {
        // Nothing to do.
    }

    companion object {
        private const val FIREBASE_KEY_MAX = 40
        private const val FIREBASE_VALUE_MAX = 100
    }
}
