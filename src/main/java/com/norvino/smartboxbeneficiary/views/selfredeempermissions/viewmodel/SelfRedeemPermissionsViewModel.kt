/*
 * Turns the settings and back clicks into navigation. Each stream is tagged with its own int code,
 * the two are merged, passed through throttle() and handled by one subscription: SETTINGS goes to
 * the Onboarding destination and BACK to emitDefaultEvent().
 */
package com.norvino.smartboxbeneficiary.views.selfredeempermissions.viewmodel

import android.app.Application
import android.os.Bundle
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.rx.throttle
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

/**
 * The self-redeem permissions screen: self-redeeming a box needs the location permission, which
 * the user grants in the app's system settings (`Onboarding`); back closes the screen.
 */
class SelfRedeemPermissionsViewModel(application: Application) : BaseNorvinoBehaviourViewModel(application) {

    fun bindClicks(settingsClick: Observable<Unit>, backClick: Observable<Unit>) {
        // Tagging each click with a code before merging lets one throttle() and one subscriber
        // serve both buttons. The codes only need to differ from each other.
        Observable.merge(settingsClick.map { SETTINGS }, backClick.map { BACK })
            .throttle()
            .subscribe({
                when (it) {
                    SETTINGS -> eventEmitter.setScreenEvent(NavigationDestination.Onboarding)
                    BACK -> emitDefaultEvent()
                }
            }, {
                Logger.logDebugWithThrowable(TAG, "There was an error in the merge of settings, back clicks", it)
            })
            .addTo(disposables)
    }

    override fun restoreInstanceState(bundle: Bundle?) {
    }

    override fun saveInstanceState(bundle: Bundle?) {
    }

    companion object {
        private const val TAG = "SelfRedeemPermissionsViewModel"
        private const val SETTINGS = 1
        private const val BACK = 2
    }
}
