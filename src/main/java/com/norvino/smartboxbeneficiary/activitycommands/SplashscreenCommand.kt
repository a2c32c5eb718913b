/*
 * Starts the splash screen through RootActivityCommand, passing deep-link data as extras when
 * there is any.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.deeplink.buildDeepLinkBundle
import com.norvino.smartboxbeneficiary.commands.RootActivityCommand
import com.norvino.smartboxbeneficiary.system.DeepLinkInfo
import com.norvino.smartboxbeneficiary.views.splashscreen.activities.SplashscreenActivity

class SplashscreenCommand(activity: Activity, info: DeepLinkInfo?) : RootActivityCommand<SplashscreenActivity>(SplashscreenActivity::class.java, activity, buildArguments(info)) {

    companion object {

        /**
         * If the safe call yields null, as it does when info is null, the elvis operator falls
         * back to an empty Bundle. The superclass therefore always receives a non-null Bundle.
         */
        fun buildArguments(info: DeepLinkInfo?) = info?.buildDeepLinkBundle() ?: Bundle()
    }
}
