/*
 * Turns clicks on the settings screen into tracking and navigation events. Both click streams are
 * mapped to (kind, value) pairs and merged into one subscription held in disposables. A settings
 * click opens the settings web view. A toggle click is compared with the stored
 * notifications-enabled flag. That flag is seeded from the system notification setting at
 * construction and afterwards changes only through updateNotificationsToggle, so a toggle click
 * acts only when the reported value differs from it.
 */
package com.norvino.smartboxbeneficiary.views.settings.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.action.PushNotificationToggleTapSettings
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewEndpointProvider
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.getKoin

class SettingsViewModel(application: Application) : BaseNorvinoBehaviourViewModel(application) {

    // The root scope is resolved eagerly; the manager itself is fetched on first use.
    private val settingsService: Lazy<AnalyticsManager> =
        (appContext as Application).getKoin().let { scope ->
            lazy { scope.get<AnalyticsManager>(AnalyticsManager::class, null, null) }
        }
    /**
     * Every access reads the lazy value, so the Koin lookup happens on the first toggle click that
     * gets tracked.
     */
    private val settingsManager: AnalyticsManager
        get() = settingsService.value

    /**
     * Last known notifications-enabled state; toggle clicks are checked against it to tell a real
     * change from a repeat of the current state.
     */
    private val notificationsToggleLive = SingleLiveEvent<Boolean>()

    /**
     * Its connected LiveData is what getPushNotifications exposes.
     */
    private val pushNotifications = ConnectivityBehaviour()

    init {
        addBehaviour(pushNotifications)
        // Seeding with the system setting means a first toggle click that reports the same value
        // does nothing.
        notificationsToggleLive.setValue(
            NotificationManagerCompat.from(application.applicationContext).areNotificationsEnabled()
        )
    }

    /**
     * Each call adds a new subscription to disposables.
     */
    fun bindClicks2(settingsClick: Observable<Unit>,
                    pushNotificationsToggleClick: Observable<Boolean>) {
        // The Int in each pair picks the branch below and the Boolean carries the toggle state,
        // which is always false for settings clicks.
        Observable.merge(
            settingsClick.map(SettingsClickMapper),
            pushNotificationsToggleClick.map(PushToggleMapper))
            .subscribe(
                { event ->
                    event?.let {
                        Logger.logWarning(TAG, "bindClicks Push Toggle clicked after throttle")
                        when (it.first) {
                            SETTINGS_CLICK -> {
                                Logger.logVerbose(TAG, "bindClicks(SETTINGS_CLICK)")
                                // The endpoint's url and external flag are copied into a
                                // WebviewConfig named SettingsWeb.
                                val endpoint = WebviewEndpointProvider.resolveEndpoint(WebviewEndpointProvider.Endpoint.SETTINGS)
                                openSettingsWeb(WebviewConfig(endpoint.url, endpoint.external),
                                    "SettingsWeb")
                            }
                            PUSH_NOTIFICATIONS_TOGGLE_CLICK -> {
                                val currentValue = notificationsToggleLive.getValue()
                                Logger.logVerbose(TAG, "bindClicks(PUSH_NOTIFICATIONS_TOGGLE_CLICK) event.second(${it.second}) notificationsToggleLive.value($currentValue)")

                                // Example: the flag is true and the view reports false, so the tap
                                // is tracked and navigation follows; if the view reports true,
                                // nothing happens. A null flag never equals the reported value.
                                if(it.second != currentValue) {
                                    // This is the first use of settingsManager, so the lazy lookup
                                    // runs here.
                                    settingsManager.bindComponent(PushNotificationToggleTapSettings())
                                    // The flag is not changed here; it only changes when
                                    // updateNotificationsToggle is called.
                                    openSettings() }
                            }
                            else -> {
                                // Reached only for a kind other than the two constants, which
                                // neither mapper produces.
                                Logger.logVerbose(TAG, "Unknown event in merge settings and push notifications toggle")
                            }
                        }
                    }
                }, MergeErrorHandler).addTo(disposables)
    }

    fun getPushNotifications(): LiveData<Boolean> {
        return pushNotifications.connected;
    }

    fun getNotificationsToggleLive(): LiveData<Boolean>{
        return notificationsToggleLive
    }

    /**
     * Without this call, later toggle clicks keep being compared with the construction-time value.
     */
    fun updateNotificationsToggle(isChecked: Boolean) {
        Logger.logVerbose(TAG, "updateNotificationsToggleLive($isChecked)")
        notificationsToggleLive.setValue(isChecked)
    }

    /**
     * Nothing is restored; a new instance reads the flag from the system setting instead.
     */
    override fun restoreInstanceState(bundle: Bundle?) {
        Logger.logVerbose(TAG, "restoreInstanceState")
    }

    override fun saveInstanceState(bundle: Bundle?) {
        Logger.logVerbose(TAG, "saveInstanceState")
    }

    override fun updateState(newState: NorvinoState) {
        Logger.logVerbose(TAG, "updateState")
        super.updateState(newState)
    }

    /**
     * RxJava ends the merged subscription after an error, so later clicks are ignored until
     * bindClicks2 subscribes again.
     */
    private object MergeErrorHandler : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            Logger.logWarningWithThrowable(TAG, "There was an error in merge of SETTINGS_CLICK and PUSH_NOTIFICATIONS_TOGGLE_CLICK", error)
        }
    }

    /**
     * A settings click carries no value, so the Boolean is a fixed false that the SETTINGS_CLICK
     * branch never reads.
     */
    private object SettingsClickMapper : Function<Unit, Pair<Int, Boolean>> {
        override fun apply(settingsClick: Unit): Pair<Int, Boolean> {
            Logger.logWarning(TAG, "bindClicks Settings clicked $settingsClick")
            return Pair(SETTINGS_CLICK, false)
        }
    }

    /**
     * A checked switch maps to (1, true) and an unchecked one to (1, false).
     */
    private object PushToggleMapper : Function<Boolean, Pair<Int, Boolean>> {
        override fun apply(isChecked: Boolean): Pair<Int, Boolean> {
            Logger.logWarning(TAG, "bindClicks Push Toggle clicked $isChecked")
            return Pair(PUSH_NOTIFICATIONS_TOGGLE_CLICK, isChecked)
        }
    }

    private fun openSettings() {
        eventEmitter.setScreenEvent(NavigationDestination.Onboarding)
    }

    private fun openSettingsWeb(endpoint: WebviewConfig, name: String){
        eventEmitter.setScreenEvent(NavigationDestination.WebViewAnalytics(endpoint, name))
    }

    companion object {
        private const val TAG = "SettingsViewModel"
        /**
         * Kind codes for the first element of each merged pair; they only need to differ from each
         * other.
         */
        private const val SETTINGS_CLICK = 0
        private const val PUSH_NOTIFICATIONS_TOGGLE_CLICK = 1
    }

}
