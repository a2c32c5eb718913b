/*
 * Finishes onboarding: callNextScreen records in the shared preferences that onboarding was seen,
 * then picks the next destination from how many filtered locales LocaleManager offers. onContinue
 * emits the base view model's default event.
 */
package com.norvino.smartboxbeneficiary.onboarding.viewmodel

import android.app.Application
import android.os.Bundle
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour

class OnboardingViewModel(application: Application) : BaseNorvinoBehaviourViewModel(application) {

    private val navigationEvents = ConnectivityBehaviour()

    init {
        addBehaviour(navigationEvents)
    }

    override fun restoreInstanceState(bundle: Bundle?) {
    }

    override fun saveInstanceState(bundle: Bundle?) {
    }

    fun callNextScreen() {
        Logger.logVerbose(TAG, "callNextScreen languagesSize(${LocaleManager.getFilteredLocales().size})")
        // commit() writes synchronously, so the flag is stored before the navigation event is
        // emitted.
        AppPreferences.preferences.edit().putBoolean(HAS_SEEN_ONBOARDING_KEY, true).commit()
        // Example: two filtered locales give Checkout; one or none give Toggle(false).
        if (LocaleManager.getFilteredLocales().size > 1) {
            eventEmitter.setScreenEvent(NavigationDestination.Checkout)
        } else {
            eventEmitter.setScreenEvent(NavigationDestination.Toggle(false))
        }
    }

    fun onContinue() {
        emitDefaultEvent()
    }

    companion object {
        private const val TAG = "OnBoardingViewModel"
        /**
         * Public, unlike TAG, so the same preference key can be read outside this class.
         */
        const val HAS_SEEN_ONBOARDING_KEY = "has_seen_onboarding"
    }
}
