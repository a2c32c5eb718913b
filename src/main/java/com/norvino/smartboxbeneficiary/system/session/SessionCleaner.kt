/*
 * Ends the analytics session through the AnalyticsManager service, which is resolved lazily from
 * the application's Koin container on first use.
 */
package com.norvino.smartboxbeneficiary.system.session

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager as AnalyticsService

import org.koin.android.ext.android.inject

object SessionCleaner {
    private val sessionManager: AnalyticsService by NorvinoApplication.getInstance().inject()

    fun clearSession() {
        sessionManager.stopSession()
    }
}
