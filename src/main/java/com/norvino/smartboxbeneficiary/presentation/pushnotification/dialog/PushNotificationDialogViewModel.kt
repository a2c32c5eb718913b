/*
 * Turns clicks on a settings button and a cancel button into navigation events. bindClicks tags
 * each click with an integer, merges the two streams, throttles the result and sends each tag to a
 * private method that emits a screen event through eventEmitter. The subscription is added to
 * disposables, so it is released with the base class's other subscriptions. The instance-state
 * hooks only log.
 */
package com.norvino.smartboxbeneficiary.presentation.pushnotification.dialog

import android.app.Application
import android.os.Bundle
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

class PushNotificationDialogViewModel(
        application: Application)
    : BaseNorvinoBehaviourViewModel(application) {

    companion object {
        private const val TAG = "PushNotificationDialogViewModel"
    }

    private fun dismiss() {
        // Sends the Splash destination through the shared event emitter.
        eventEmitter.setScreenEvent(NavigationDestination.Splash)
    }

    private fun openAppSettings() {
        // Sends the Onboarding destination, not a system settings screen.
        eventEmitter.setScreenEvent(NavigationDestination.Onboarding)
    }

    override fun restoreInstanceState(savedInstanceState: Bundle?) {
        Logger.logVerbose(TAG, "restoreInstanceState")
    }

    override fun saveInstanceState(savedInstanceState: Bundle?) {
        Logger.logVerbose(TAG, "saveInstanceState")
    }

    /**
     * Configure the click listeners for the settings and cancel button.
     */
    fun bindClicks(settingsButton: Observable<Unit>, cancelButton: Observable<Unit>) {
        // Settings clicks become 1 and cancel clicks 2, so one subscriber can tell them apart.
        // throttle2 comes after the merge, so it acts on the combined stream rather than on each
        // button alone.
        Observable
                .merge(
                        settingsButton.map { 1 },
                        cancelButton.map { 2 })
                .throttle2()
                .subscribe(
                        {
                            when(it) {
                                1 -> openAppSettings()
                                2 -> dismiss()
                            }
                        },
                        {
                            // An error ends the subscription, so neither button emits anything
                            // more until bindClicks is called again.
                            Logger.logVerboseWithThrowable(
                                    TAG,
                                    "There was an error in the merge of settingsButton, cancelButton",
                                    it)
                        })
                .addTo(disposables)
    }
}
