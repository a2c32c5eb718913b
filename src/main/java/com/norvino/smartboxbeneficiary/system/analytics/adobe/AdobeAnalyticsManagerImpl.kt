/*
 * Sends analytics to the Adobe Mobile SDK. initialize points the SDK at the application, loads its
 * config from an asset and sets a flag; after that, component events become trackAction calls.
 * Every action and lifecycle report carries a context map that buildParams builds from locale, app
 * channel, build type, advertiser id and the store's login status. start and stop report lifecycle
 * data and an app-level state through the same SDK.
 */
package com.norvino.smartboxbeneficiary.system.analytics.adobe

import android.app.Activity
import android.app.Application
import com.adobe.mobile.Analytics
import com.adobe.mobile.Config
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.BuildConfig
import com.norvino.smartboxbeneficiary.state.states.AuthenticationState
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager as AnalyticsHelper
import com.norvino.smartboxbeneficiary.system.di.AppChannel
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsProperty
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import java.util.Locale

/**
 * The Application supplies the SDK context and the config asset; the helper is read only for its
 * advertiserUuid.
 */
class AdobeAnalyticsManagerImpl(
    private val application: Application,
    private val analyticsHelper: AnalyticsHelper
) : AdobeAnalyticsManager {

    companion object {
        private const val LOG_TAG_NAME = "AdobeAnalyticsManagerImpl"
    }

    /**
     * Set only by initialize; until then onComponentEvent drops every event.
     */
    private var initialized = false

    /**
     * Copies caller properties first and writes the fixed keys afterwards, so a caller property
     * with the same name as a fixed key is overwritten.
     */
    private fun buildParams(
        title: String,
        properties: Map<String, String>
    ): Map<String, Any> {
        val params = mutableMapOf<String, Any>()
        val country = LocaleManager.getCurrentCountry().uppercase(Locale.getDefault())
        val appChannelValue = AppChannel.channelName
        // UNIVERSE and PRODUCT_VOUCHER_TYPE are not copied under their own names; they reappear
        // below as page.type and product.voucher.type, or as N/A when absent.
        properties.filter {
            (it.key) != AnalyticsProperty.UNIVERSE.propertyName &&
                    (it.key) != AnalyticsProperty.PRODUCT_VOUCHER_TYPE.propertyName
        }.forEach {
            params[it.key] = it.value
        }
        val lang = LocaleManager.getCurrentLanguage().uppercase(Locale.getDefault())
        // building app view event params
        params["page.name"] = "App" + ":" + appChannelValue + ":" + lang + ":" + title
        params["app.reporting_area"] = appChannelValue
        params["page.type"] = properties[AnalyticsProperty.UNIVERSE.propertyName] ?: "N/A"
        params["user.user_id"] = analyticsHelper.advertiserUuid
        // Only the release build type counts as production; debug and every other type report
        // staging.
        params["app.environment"] = if (BuildConfig.BUILD_TYPE == "release") "production" else "staging"
        params["app.id"] = "com.example.beneficiaryapp"
        params["page.title"] = title
        params["app.language"] = lang
        params["app.country"] = country

        // This cast throws if the store state is not a NorvinoState.
        params["user.login_status"] = (AppStoreProvider.store.state as NorvinoState)
            .authentication.let { authState ->
                if (authState.status == AuthenticationState.AuthState.LOGGED_IN) {
                    "logged_in"
                } else {
                    "logged_out"
                }
            }
        params["product.voucher.type"] = properties[AnalyticsProperty.PRODUCT_VOUCHER_TYPE.propertyName] ?: "N/A"

        return params
    }

    /**
     * Begins lifecycle collection with no activity and no context map.
     */
    override fun start() = Config.collectLifecycleData()

    override fun onComponentEvent(component: AnalyticsEvent) {
        if (!initialized) return
        val params = buildParams(component.getPageTitle(), component.getProperties())
        Analytics.trackAction(component.eventTrigger, params)
    }

    /**
     * Reports lifecycle data for the activity using the default context map, which has an empty
     * title and no caller properties; it does not check initialized.
     */
    override fun onActivityEvent(activity: Activity) =
        Config.collectLifecycleData(activity, buildParams("", emptyMap()))

    /**
     * Records a state named App:channel:LANG, with no title segment and no context data.
     */
    override fun stop() {
        val appChannelValue = AppChannel.channelName
        val lang = LocaleManager.getCurrentLanguage().uppercase(Locale.getDefault())
        val initialTrackState = "App" + ":" + appChannelValue + ":" + lang
        Analytics.trackState(initialTrackState, null)
    }

    override fun initialize(isDebug: Boolean) {
        Config.setContext(application)
        Config.setDebugLogging(false)
        // Hands the asset stream to the SDK as its configuration; a missing asset throws here,
        // before initialized is set.
        application.resources.assets.open(AdobeConfig.getConfigFileName())
            .run { Config.overrideConfigStream(this) }
        initialized = true
        Logger.logVerbose(LOG_TAG_NAME, "Initialized adobe analytics.")
    }
}
