/*
 * Both a back press and the close button emit a Transition screen event with default arguments,
 * and every other close reason is left to the base class. Unlike the voucher-based models, it
 * needs no id.
 */
package com.norvino.smartboxbeneficiary.upsellwebview

import android.app.Application
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason

class GenericWebviewViewModel constructor(
        application: Application
) : WebviewViewModel(application) {

    override fun onClose(closeCause: WebviewCloseReason,
                         url: String) {
        when (closeCause) {
            WebviewCloseReason.BACK_PRESS,
            WebviewCloseReason.USER_CLOSE_BUTTON -> eventEmitter.setScreenEvent(NavigationDestination.Transition())
            else -> super.onClose(closeCause, url)
        }
    }
}
