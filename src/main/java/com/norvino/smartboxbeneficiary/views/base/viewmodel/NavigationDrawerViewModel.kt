/*
 * Drives the navigation drawer by turning menu, terms and privacy clicks into navigation events on
 * the inherited event emitter, recording analytics for settings and box registration, and
 * publishing the user's display name as the drawer title. observeNavigation merges the three click
 * streams, maps each click to an integer code, throttles them and dispatches on that code. A
 * ConnectivityBehaviour registered at construction supplies the loading value. Logout is signalled
 * separately through drawer events together with a loading flag. Each state update first refreshes
 * the title and then runs the base pipeline.
 */
package com.norvino.smartboxbeneficiary.views.base.viewmodel

import android.app.Application
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.action.RegisterBox
import com.norvino.smartboxbeneficiary.system.tracking.action.SettingsTapped
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.getPrivacyPolicyLink
import com.norvino.smartboxbeneficiary.util.getTermsAndConditionsLink
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewEndpointProvider
import com.norvino.smartboxbeneficiary.models.authentication.UserInfo
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

open class NavigationDrawerViewModel(application: Application) :
    BaseNorvinoBehaviourViewModel(application) {

    // The dependency scope is resolved eagerly, the instance itself on first use
    private val repository: AnalyticsManager by getApplication<Application>().inject()

    val mutableWebviewConfig: MutableLiveData<WebviewConfig> = MutableLiveData()
    val mutableLoading: MutableLiveData<Boolean> = MutableLiveData()
    private val drawerEvents: MutableLiveData<DrawerEvent> = MutableLiveData()
    private val titleData: MutableLiveData<String> = MutableLiveData()

    /**
     * Resolved from remote configuration on first use and then kept for the life of this view
     * model, so later configuration changes are not picked up.
     */
    private val privacyUrl: String by lazy { RemoteConfiguration.getPrivacyPolicyLink() }
    private val termsUrl: String by lazy { RemoteConfiguration.getTermsAndConditionsLink() }

    private val navigationListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            // Any other view id is ignored.
            R.id.navigation_privacy -> openUrl(privacyUrl, null)
            R.id.navigation_terms -> openUrl(termsUrl, null)
        }
    }

    /**
     * Uses the same endpoint and screen name as menu code 4 in observeNavigation.
     */
    private val buyListener: View.OnClickListener = View.OnClickListener {
        val endpoint: WebviewEndpointProvider.ResolvedEndpoint =
            WebviewEndpointProvider.resolveEndpoint(WebviewEndpointProvider.Endpoint.BUY_BOX)
        openUrl(endpoint.url, "BookingWeb")
    }
    private val registerBoxListener: View.OnClickListener = View.OnClickListener { registerBox() }

    protected val drawerBehaviour: ConnectivityBehaviour

    init {
        drawerBehaviour = ConnectivityBehaviour()

        addBehaviour(drawerBehaviour)
        // Starts as not loading; in this class only logout sets it to true.
        mutableLoading.setValue(false)
    }
    fun getBuyClickListener(): View.OnClickListener  {
        return buyListener
    }

    /**
     * Reflects the connectivity behaviour's connected value, not mutableLoading.
     */
    open val loading: LiveData<Boolean>
        get() = drawerBehaviour.connected

    val title: LiveData<String>
        get() = titleData

    fun getDrawerEvents(): LiveData<DrawerEvent> = drawerEvents

    fun getRegisterBoxClickListener(): View.OnClickListener {
        return registerBoxListener
    }

    fun getWebviewConfigLiveData(): LiveData<WebviewConfig> {
        return mutableWebviewConfig
    }

    private fun showWebview(config: WebviewConfig, screenName: String?) {
        // Compares against the config currently held in mutableWebviewConfig: a different config
        // opens the named webview, an equal one emits ExitApp instead. For example, if the held
        // config already equals the help config, choosing Help emits ExitApp. A null screen name
        // becomes an empty string.
        if (config != mutableWebviewConfig.value) eventEmitter.setScreenEvent(
            NavigationDestination.WebViewNamed(
                config,
                screenName ?: ""
            )
        )
        else eventEmitter.setScreenEvent(NavigationDestination.ExitApp)
    }

    fun observeNavigation(
        navigation: Observable<MenuItem>,
        navigationTerms: Observable<Unit>,
        navigationPrivacy: Observable<Unit>
    ) {
        // Menu items map to codes 1 to 6, terms to 7 and privacy to 8; an unknown menu id maps to
        // Unit, which matches no branch below and is dropped. The throttle wraps the merged
        // stream, so one throttle covers all three sources.
        throttle2(
            Observable.merge(
                navigation.map {
                    when (it.itemId) {
                        R.id.nav_my_boxes -> 1
                        R.id.nav_register_box -> 2
                        R.id.nav_settings -> 3
                        R.id.nav_buy -> 4
                        R.id.nav_help -> 5
                        R.id.nav_logout -> 6
                        else -> Unit
                    }
                },
                navigationTerms.map { 7 },
                navigationPrivacy.map { 8 }
            )
        ).subscribe(
            { destination ->
                when (destination) {
                    1 -> showMyBoxes()
                    2 -> registerBox()
                    3 -> openSettings()
                    4 -> {
                        val endpoint: WebviewEndpointProvider.ResolvedEndpoint =
                            WebviewEndpointProvider.resolveEndpoint(WebviewEndpointProvider.Endpoint.BUY_BOX)
                        openUrl(endpoint.url, "BookingWeb")
                    }
                    5 -> {
                        val endpoint: WebviewEndpointProvider.ResolvedEndpoint =
                            WebviewEndpointProvider.resolveEndpoint(WebviewEndpointProvider.Endpoint.HELP)
                        val config = WebviewConfig(endpoint.url, endpoint.external, R.id.nav_help)
                        showWebview(config, "HelpWeb")
                    }
                    6 -> logout()
                    7 -> openUrl(termsUrl, null)
                    8 -> openUrl(privacyUrl, null)
                }
            },
            { throwable ->
                Logger.logInfoWithThrowable(
                    "NavigationDrawerViewModel",
                    "There was an error in the merge of navigation, navigationTerms, navigationPrivacy",
                    throwable
                )
            }
        ).addTo(disposables)
    }
    open fun logout() {
        // setValue requires the main thread, so logout must be called there.
        mutableLoading.setValue( true)
        drawerEvents.setValue( LogoutEvent)
    }

    open fun showMyBoxes() {
        eventEmitter.setScreenEvent(NavigationDestination.NamedPair())
    }

    open fun registerBox() {
        // Records the analytics action before emitting the navigation event.
        repository.bindComponent(RegisterBox)
        eventEmitter.setScreenEvent(NavigationDestination.HideBanner())

    }

    open fun openSettings() {
        repository.bindComponent(SettingsTapped)
        eventEmitter.setScreenEvent(NavigationDestination.Terms)
    }

    protected fun openWebviewForVoucher(config: WebviewConfig, screenName: String, voucherId: String) {
        eventEmitter.setScreenEvent(
            NavigationDestination.WebviewVoucherTertiary(
                config,
                screenName,
                voucherId
            )
        )
    }

    protected fun openUrl(url: String, title: String?) {
        eventEmitter.setScreenEvent(NavigationDestination.DeepLink(url, title))
    }

    /**
     * Nothing is saved or restored; both methods only log a warning.
     */
    override fun restoreInstanceState(bundle: Bundle?) {
        Logger.logWarning("NavigationDrawerViewModel", "restoreInstanceState")
    }

    override fun saveInstanceState(bundle: Bundle?) {
        Logger.logWarning("NavigationDrawerViewModel", "saveInstanceState")
    }

    override fun updateState(newState: NorvinoState) {
        // The title is posted before the behaviours and app-ready checks run.
        updateTitle(newState)
        super.updateState(newState)
    }

    private fun updateTitle(state: NorvinoState) {
        // postValue allows this to run from any thread; a null email becomes an empty string,
        // while first and last name are passed on as they are.
        titleData.postValue(state.authentication.run { UserInfo(firstName, lastName, email.orEmpty()).displayName })
    }

    companion object
}
