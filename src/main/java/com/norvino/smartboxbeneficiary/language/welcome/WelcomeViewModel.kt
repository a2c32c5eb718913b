/*
 * Backs the language welcome screen: selectLanguage stores the chosen filtered locale in
 * LocaleManager and selectedItemLive, and bindNextButton records button presses in buttonValue.
 * changeLocale either navigates at once or dispatches SetLocale to the store. When the store later
 * pushes a state through updateState, navigation to Toggle(false) fires only once the selection, a
 * pending press and the store's location all agree and content is no longer loading. Posting null
 * to buttonValue after navigating clears the press, so later states don't navigate again.
 */
package com.norvino.smartboxbeneficiary.language.welcome

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.state.actions.SettingsActions
import com.norvino.smartboxbeneficiary.state.states.ContentState
import com.norvino.smartboxbeneficiary.state.states.ContentStatus
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.action.GetStartedAction
import com.norvino.smartboxbeneficiary.system.tracking.action.LanguageSelectedEvent
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import java.util.Locale

class WelcomeViewModel(application: Application) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * Resolved lazily through Koin from the application instance; analyticsManager() reads it on
     * first use.
     */
    private val eventBusLazy = NorvinoApplication.instance.inject<AnalyticsManager>()
    private val selectedItemLive: MutableLiveData<Int> = MutableLiveData()
    private val buttonValue: MutableLiveData<Unit> = MutableLiveData()
    private val navigationEvents = ConnectivityBehaviour()

    init {
        addBehaviour(navigationEvents)
    }

    // Ready once a language is selected, the button was pressed and the store already holds that locale
    private fun isReadyToGoToRegister(state: NorvinoState): Boolean {
        // Example: selectedItemLive holds 1, buttonValue holds Unit and getFilteredLocales()[1]
        // equals state.settings.location, so the result is true; if either LiveData is null, the
        // Elvis operator gives false.
        val isReady = selectedItemLive.value?.let { selectedIndex ->
            buttonValue.value?.let {
                LocaleManager.getFilteredLocales()[selectedIndex] == state.settings.location
            }
        } ?: false
        // Falls back to index 0 only for the log text, so logging before any selection doesn't
        // fail on a null index.
        Logger.logVerbose(
            TAG,
            "isReadyToGoToRegisterScreen($isReady) buttonValue(${buttonValue.value}) languageLocales(${LocaleManager.getFilteredLocales()[selectedItemLive.value ?: 0]}) stateLocation(${state.settings.location})"
        )
        return isReady
    }

    fun bindNextButton(nextButtonClicks: Observable<Unit>) {
        nextButtonClicks
            .subscribe {
                // setValue requires the main thread; the subscription sets no scheduler, so clicks
                // must arrive on it.
                buttonValue.setValue(Unit)
            }.addTo(disposables)
    }

    override fun saveInstanceState(bundle: Bundle?) {
    }

    override fun restoreInstanceState(bundle: Bundle?) {
    }

    fun getButtonValue(): LiveData<Unit> = buttonValue

    fun getLanguages(): List<Locale> {
        return LocaleManager.getAvailableLocaleList()
    }

    fun getSelectedItemLive(): LiveData<Int> = selectedItemLive

    fun getCurrentLanguageIndex(): Int = LocaleManager.getSelectedIndex()

    fun selectLanguage(position: Int) {
        LocaleManager.run {
            // The pending locale is read back from the locale just stored as selected, so both end
            // up equal.
            setSelectedLocale(getFilteredLocales()[position])
            setPendingLocale(getSelectedLocale())
        }
        selectedItemLive.setValue(position)
    }

    fun wrapContext(base: Context): Context {
        LocaleManager.saveLocale()
        return LocaleManager.attachLocale(base)
    }

    override fun updateState(newState: NorvinoState) {
        Logger.logVerbose(TAG, "updateState Locale(${newState.settings.location})")
        if (isReadyToGoToRegister(newState)) {
            Logger.logVerbose(TAG, "contentStatus(${newState.content.status})")
            // While content is LOADING nothing happens here; a later state with another status
            // completes the navigation.
            if (newState.content.status != ContentStatus.LOADING) {
                buttonValue.postValue(null)
                // When neither content nor error has loaded, the cancellation policy is updated
                // with false on the incoming content state.
                if (newState.content.content == null && newState.content.error == null) {
                    Logger.logVerbose(TAG, "CancellationPolicy")
                    ContentState.updateCancellationPolicy(false, contentState = newState.content)
                }
                eventEmitter.postScreenEvent(NavigationDestination.Toggle(false))
            }
        }
        super.updateState(newState)
    }

    fun changeLocale(selectedLocale: Locale) {
        // With no current state, nothing is dispatched or navigated, yet both analytics events
        // below still fire.
        currentState?.let { currentState ->
            Logger.logVerbose(TAG, "this($this)")
            // If content is already loaded for the same locale, nothing needs reloading, so the
            // press is cleared and navigation fires at once. Otherwise the policy flag is true
            // only when the locale changes, and navigation waits for updateState.
            if (!this.currentState?.content?.content.isNullOrEmpty() && selectedLocale == currentState.settings.location) {
                buttonValue.postValue(null)
                eventEmitter.setScreenEvent(NavigationDestination.Toggle(false))
            } else {
                ContentState.updateCancellationPolicy(
                    selectedLocale != currentState.settings.location,
                    selectedLocale.language,
                    currentState.content
                )
                StoreDispatcher.dispatchAction(SettingsActions.SetLocale(selectedLocale))
            }
        }
        analyticsManager().bindComponent(LanguageSelectedEvent(selectedLocale.country, selectedLocale.language))
        analyticsManager().bindComponent(GetStartedAction(selectedLocale.language, selectedLocale.country))
    }

    fun onContinue() {
        emitDefaultEvent()
    }

    private fun analyticsManager(): AnalyticsManager {
        return eventBusLazy.value
    }

    companion object {
        private const val TAG = "WelcomeViewModel"
    }
}
