/*
 * Closes a booking webview. A back press or the close button emits a NamedPair navigation event
 * that carries the voucher id given at construction. Every other close reason goes to the base
 * class's onClose. The state save and restore overrides only log and do not call the base class.
 */
package com.norvino.smartboxbeneficiary.upsellwebview

import android.app.Application
import android.os.Bundle
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason

class BookingWebviewViewModel(application: Application, private val voucherId: String) : WebviewViewModel(application) {
    companion object {
        private const val TAG = "BookingWebviewViewModel"
    }

    override fun onClose(closeCause: WebviewCloseReason, url: String) {
        when (closeCause) {
            WebviewCloseReason.BACK_PRESS,
            WebviewCloseReason.USER_CLOSE_BUTTON -> eventEmitter.setScreenEvent(NavigationDestination.NamedPair(voucherId))
            else -> super.onClose(closeCause, url)
        }
    }

    override fun restoreInstanceState(bundle: Bundle?) {
        Logger.logVerbose(TAG, "restoreInstanceState")
    }

    override fun saveInstanceState(bundle: Bundle?) {
        Logger.logVerbose(TAG, "saveInstanceState")
    }
}
