/*
 * Forwards session starts and stops, activities and events to an injected AnalyticsLifecycle, and
 * owns the global and session property maps that bindComponent gives to each event it binds. The
 * maps are handed over by reference, not copied, so properties put or removed later still show up
 * the next time that event's getProperties is called. The advertiser id is read from the secured
 * preference store and created there on first use.
 */
package com.norvino.smartboxbeneficiary.system.di

import android.app.Activity
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.tracking.AnalyticsLifecycle
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import org.koin.android.ext.android.inject
import java.util.UUID

object AnalyticsManagerImpl : AnalyticsManager {

    /**
     * Koin resolves this lazily on first use, so Koin must already hold an AnalyticsLifecycle
     * binding before any session or tracking call.
     */
    private val component: AnalyticsLifecycle by NorvinoApplication.getInstance().inject()

    val globalProperties = hashMapOf<String, String>()
    val sessionProperties = hashMapOf<String, String>()

    override fun startSession() {
        component.start()
    }

    override fun bindComponent(component: AnalyticsEvent) {
        component.globalProperties = globalProperties
        component.sessionProperties = sessionProperties
        this.component.onComponentEvent(component)
    }

    override fun trackActivity(activity: Activity) {
        component.onActivityEvent(activity)
    }

    override fun stopSession() {
        component.stop()
    }

    override fun putProperty(key: String, property: String) {
        sessionProperties[key] = property
    }

    // Generated once and persisted in the secured preference store
    override val advertiserUuid: String
        get() {
            val sharedPreferences =
                SecuredPreferenceStore.getSharedInstance()
            var uuid = sharedPreferences.getString("advertiser_uuid",null)
            if(uuid == null){
                uuid = UUID.randomUUID().toString()
                val editor = sharedPreferences.edit()
                editor.putString("advertiser_uuid", uuid)
                editor.commit()
            }
            return uuid
        }

    override fun removeProperty(key: String) : String? = sessionProperties.remove(key)

    override fun clearProperties() {
        globalProperties.clear()
        sessionProperties.clear()
    }
}
