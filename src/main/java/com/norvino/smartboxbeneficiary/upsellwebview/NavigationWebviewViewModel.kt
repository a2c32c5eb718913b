/*
 * Backs a navigation-drawer screen that hosts a webview. Back and forward enablement and page
 * progress are held as LiveData that callers set and observers read. Click streams from the two
 * buttons are merged into one stream of action codes and passed through throttle2 as a single
 * stream, so any rate limit it applies covers both buttons together. Each code then fires a
 * one-shot back or forward event. Its own close handling reacts only to a back press.
 */
package com.norvino.smartboxbeneficiary.upsellwebview

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.NavigationDrawerViewModel
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo

class NavigationWebviewViewModel constructor(
        application: Application
): NavigationDrawerViewModel(application) {
    companion object {
        private const val TAG = "NavigationWebviewViewModel"

        /**
         * These codes tag which button a merged click came from, and only their being distinct
         * matters.
         */
        private const val ACTION_BACK: Int = 1
        private const val ACTION_FORWARD: Int = 2
    }

    private val backEnabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val forwardEnabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val progress: MutableLiveData<Int> = MutableLiveData<Int>()
    private val backwardEvents = SingleLiveEvent<Unit>()
    private val forwardEvents = SingleLiveEvent<Unit>()

    /**
     * Merges backwardButton and forwardButton and binds the result
     * to [backwardEvents] and [forwardEvents]
     */
    fun bindNavigationButtons(
            backwardButton: Observable<Unit>,
            forwardButton: Observable<Unit>
    ) {
        // The subscription is added to disposables, so it lasts until they are cleared. Calling
        // this again adds a second, independent subscription.
        Observable.merge(
                backwardButton.map(BackwardClickMapper),
                forwardButton.map(ForwardClickMapper)
        )
                .throttle2()
                .subscribe({ action ->
                    when(action) {
                        ACTION_BACK -> backwardEvents.call()
                        ACTION_FORWARD -> forwardEvents.call()
                    }
                }, MergeErrorHandler).addTo(disposables)
    }

    fun getBackEnabled(): LiveData<Boolean> {
        return backEnabled
    }

    fun getForwardEnabled(): LiveData<Boolean> {
        return forwardEnabled
    }

    fun getBackwardEvents(): LiveData<Unit> = backwardEvents

    fun getForwardEvents(): LiveData<Unit> = forwardEvents

    fun getProgress(): LiveData<Int> {
        return progress
    }

    /**
     * Only BACK_PRESS navigates. Every other reason is just logged, so the screen stays open.
     */
    fun handleCloseCause(closeCause: WebviewCloseReason, url: String) {
        when(closeCause) {
            WebviewCloseReason.BACK_PRESS -> eventEmitter.setScreenEvent(NavigationDestination.Transition())
            else -> Logger.logWarning(TAG, "Received unknown close cause -> $closeCause")
        }
    }

    fun setBackEnabled(enabled: Boolean) {
        backEnabled.value = enabled
    }

    fun setForwardEnabled(enabled: Boolean) {
        forwardEnabled.value = enabled
    }

    fun setProgress(progress: Int) {
        this.progress.value = progress
    }

    /**
     * A null config is ignored and the previous webview config stays in place.
     */
    fun setWebviewConfig(config: WebviewConfig?) {
        config?.let {
            mutableWebviewConfig.value = it
        }
    }

    private object BackwardClickMapper: Function<Unit, Int> {
        override fun apply(unit: Unit): Int {
            return ACTION_BACK
        }
    }

    private object ForwardClickMapper: Function<Unit, Int> {
        override fun apply(unit: Unit): Int {
            return ACTION_FORWARD
        }
    }

    /**
     * Errors from either click stream are only logged. Under Rx rules the merged subscription ends
     * after onError, so neither button delivers events afterwards.
     */
    private object MergeErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger.logDebugWithThrowable(TAG,
                    "There was an error on merge clicks of backwardButton, forwardButton",
                    throwable
            )
        }
    }
}
