/*
 * Builds the command that opens NavigationWebviewActivity. It packs a WebviewConfig and an
 * analytics screen name into the Bundle given to the ClearTopActivityCommand base.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.smartboxbeneficiary.navigation.ClearTopActivityCommand
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.webview.activities.NavigationWebviewActivity
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig

class NavigationWebviewCommand(
        activity: Activity,
        webviewConfig: WebviewConfig,
        analyticsScreenName: String) : ClearTopActivityCommand<NavigationWebviewActivity>(NavigationWebviewActivity::class.java,
        activity, createArguments(webviewConfig, analyticsScreenName)) {

    companion object {

        /**
         * Both values are stored under fixed string keys that any reader of these extras has to
         * match exactly. webviewConfig must be a type bundleOf can store, or the call throws.
         */
        fun createArguments(webviewConfig: WebviewConfig, analyticsScreenName: String) = bundleOf(
                "OpenNavigationWebviewCommand.CONFIG_NAME_EXTRA" to webviewConfig,
                "OpenNavigationWebviewCommand.WEBVIEW_ANALYTICS_SCREEN_NAME" to analyticsScreenName
        )
    }
}
