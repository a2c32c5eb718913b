/*
 * Handles closing for a cancellation policy webview. Both the user's close button and a back press
 * lead to a NamedPair destination built from the voucherId, and any other reason falls through to
 * the base handling. Instance state overrides write a verbose log line and skip the base
 * implementation.
 */
package com.norvino.smartboxbeneficiary.upsellwebview

import android.app.Application
import android.os.Bundle
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason

class CancellationPolicyWebviewViewModel(application: Application, private val voucherId: String) : WebviewViewModel(application) {

    companion object {
        private const val TAG = "CancellationPolicyWebviewViewModel"
    }

    override fun onClose(closeCause: WebviewCloseReason, url: String) {
        when (closeCause) {
            WebviewCloseReason.USER_CLOSE_BUTTON,
            WebviewCloseReason.BACK_PRESS -> eventEmitter.setScreenEvent(NavigationDestination.NamedPair(voucherId))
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
