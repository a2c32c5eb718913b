/*
 * Turns exchange webview close reasons into navigation. It keeps a success signal so that a later
 * press of the close button also inactivates the current box in the global store. Order matters:
 * USER_CLOSE_BUTTON_SUCCESS only records itself in closeCause, and a later USER_CLOSE_BUTTON reads
 * that field. A back press slides the screen out. A cancel URL or a plain close returns to an
 * empty NamedPair destination.
 */
package com.norvino.smartboxbeneficiary.upsellwebview

import android.app.Application
import android.os.Bundle
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason

class ExchangeWebviewViewModel constructor(
        application: Application
) : WebviewViewModel(application) {
    companion object {
        private const val TAG = "ExchangeWebviewViewModel"
    }

    /**
     * Null until USER_CLOSE_BUTTON_SUCCESS arrives. No code here clears it, so once it is set
     * every later close-button press inactivates the box.
     */
    private var closeCause: WebviewCloseReason? = null

    private fun navigateBack() {
        eventEmitter.setScreenEvent(NavigationDestination.NamedPair())
    }

    override fun onClose(closeCause: WebviewCloseReason, url: String) {
        when (closeCause) {
            WebviewCloseReason.BACK_PRESS -> closeWithAnimation()
            WebviewCloseReason.USER_CLOSE_BUTTON -> {
                if (this.closeCause == WebviewCloseReason.USER_CLOSE_BUTTON_SUCCESS) {
                    inactivateBoxAndNavigateBack()
                } else {
                    navigateBack()
                }
            }
            WebviewCloseReason.WEBVIEW_CANCEL_URL -> navigateBack()
            // Remembered so that the next close button press inactivates the current box
            WebviewCloseReason.USER_CLOSE_BUTTON_SUCCESS -> this.closeCause = closeCause
            else -> {
                Logger.logWarning(TAG, "Received unknown close cause -> $closeCause")
                super.onClose(closeCause, url)
            }
        }
    }

    fun closeWithAnimation() {
        eventEmitter.setScreenEvent(NavigationDestination.Transition(enterAnim = R.anim.do_nothing, exitAnim = R.anim.slide_out))
    }

    fun getCloseCause(): WebviewCloseReason? {
        return closeCause
    }

    /**
     * Reads the current voucher id from global store state. When it is null, nothing is dispatched
     * but navigation still happens. The cast throws if the state is not a NorvinoState.
     */
    fun inactivateBoxAndNavigateBack() {
        (AppStoreProvider.store.state as NorvinoState).boxes.currentVoucherId?.let {
            StoreDispatcher.dispatchAction(BoxesActions.InactivateCurrentBox(it))
        }
        eventEmitter.setScreenEvent(NavigationDestination.NamedPair())
    }

    override fun restoreInstanceState(bundle: Bundle?) {
        Logger.logVerbose(TAG, "restoreInstanceState")
    }

    override fun saveInstanceState(bundle: Bundle?) {
        Logger.logVerbose(TAG, "saveInstanceState")
    }
}
