/*
 * Concrete splash view model: when checkDeepLink finds no usable link it falls back to
 * emitDefaultEvent, and when a link is accepted it emits a DeepLinkHolder screen event carrying
 * that link.
 */
package com.norvino.smartboxbeneficiary.splash

import android.app.Application
import com.norvino.smartboxbeneficiary.system.DeepLinkInfo
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination

class DefaultSplashScreenViewModel(application: Application, deepLinkInfo: DeepLinkInfo?):
        BaseSplashScreenViewModel(application, deepLinkInfo) {

    override fun onNoDeepLink() {
        emitDefaultEvent()
    }

    override fun onDeepLinkReceived(it: DeepLinkInfo) {
        eventEmitter.setScreenEvent(NavigationDestination.DeepLinkHolder(it))
    }

}
