/*
 * Holds the webview screen's loading flag, navigation-enabled flag and current step as LiveData,
 * and turns the three button click streams into back, forward and close events. The view passes
 * its click observables to bindButtons. There they are merged, throttled and dispatched through
 * SingleLiveEvents, and the subscription is tied to the base class's disposables. Instance state
 * is only logged, so nothing here is written to or read from the Bundle.
 */
package com.norvino.smartboxbeneficiary.upsellwebview

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.util.rx.throttle
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logDebugWithThrowable
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logVerbose
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo

open class WebviewViewModel(application: Application) : BaseNorvinoBehaviourViewModel(application) {

    private val loading = MutableLiveData<Boolean>()
    private val navigationEnabled = MutableLiveData<Boolean>()
    private val step = MutableLiveData<Int>()

    private val backClicks = SingleLiveEvent<Unit>()
    private val forwardClicks = SingleLiveEvent<Unit>()
    private val closeClicks = SingleLiveEvent<Unit>()

    companion object {
        private const val TAG = "WebviewViewModel"
    }

    /**
     * Empty hook; subclasses override it to react when the webview closes.
     */
    open fun onClose(closeCause: WebviewCloseReason, url: String) {}

    // Each button click is mapped to a code (1 = backward, 2 = forward, 3 = close) and dispatched to its event
    open fun bindButtons(backwardButton: Observable<Unit>,
                         forwardButton: Observable<Unit>,
                         closeButton: Observable<Unit>) {
        val backwardButtonClickObservable = backwardButton.map(BackwardClickMapper)
        val forwardButtonClickObservable = forwardButton.map(ForwardClickMapper)
        val closeClickObservable = closeButton.map(CloseClickMapper)

        // Merging before throttling means one throttle covers all three buttons together, not each
        // button separately.
        Observable.merge(backwardButtonClickObservable, forwardButtonClickObservable, closeClickObservable)
                .throttle()
                .subscribe({
                    // Only the three mappers feed this stream, so no other code can arrive and no
                    // else branch is needed.
                    when (it) {
                        1 -> backClicks.call()
                        2 -> forwardClicks.call()
                        3 -> closeClicks.call()
                    }
                }, ClickErrorLogger)
                .addTo(disposables)
    }

    fun getLoading(): LiveData<Boolean> = loading

    fun getNavigationEnabled(): LiveData<Boolean> = navigationEnabled

    fun getCloseEvents(): LiveData<Unit> = closeClicks

    fun getBackEvents(): LiveData<Unit> = backClicks

    fun getForwardEvents(): LiveData<Unit> = forwardClicks

    fun getStep(): LiveData<Int> = step

    /**
     * LiveData.setValue must run on the main thread, and the same holds for the other two setters.
     */
    fun setLoading(value: Boolean) {
        loading.value = value
    }

    fun setNavigationEnabled(value: Boolean) {
        navigationEnabled.value = value
    }

    fun setStep(newStep: Int) {
        step.value = newStep
    }

    /**
     * Nothing is restored from the Bundle, so the step, loading and navigation values start unset
     * after the state is recreated.
     */
    override fun restoreInstanceState(savedInstanceState: Bundle?) {
        logVerbose(TAG, "restoreInstanceState")
    }

    override fun saveInstanceState(outState: Bundle?) {
        logVerbose(TAG, "saveInstanceState")
    }

    /**
     * Stateless singletons, so each bindButtons call reuses the same mapper instances.
     */
    private object BackwardClickMapper : Function<Unit, Int> {
        override fun apply(it: Unit) = 1
    }

    private object ForwardClickMapper : Function<Unit, Int> {
        override fun apply(it: Unit) = 2
    }

    private object CloseClickMapper : Function<Unit, Int> {
        override fun apply(it: Unit) = 3
    }

    private object ClickErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            logDebugWithThrowable(TAG, "There was an error on merge clicks of backwardButton, forwardButton", error)
        }

    }
}
