/*
 * Declares the analytics contract: passing events and activities on for tracking, starting and
 * stopping sessions, keeping string properties by key, and supplying an advertiser id.
 */
package com.norvino.smartboxbeneficiary.system.di

import android.app.Activity
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent

interface AnalyticsManager {

    fun bindComponent(component: AnalyticsEvent)
    fun trackActivity(activity: Activity)
    fun startSession()
    fun stopSession()
    fun putProperty(key: String, property : String)
    fun removeProperty(key : String) : String?
    fun clearProperties()
    val advertiserUuid: String
}
