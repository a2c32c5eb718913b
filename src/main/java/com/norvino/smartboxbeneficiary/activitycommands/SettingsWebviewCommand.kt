/*
 * Launches the settings webview screen with a webview configuration and an analytics screen name
 * as Bundle extras. Unlike the booking and magazine webview commands, it sends no voucher id.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.webview.activities.SettingsWebviewActivity
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig

class SettingsWebviewCommand(activity: Activity, webviewConfig: WebviewConfig, analyticsScreenName: String) : StartActivityCommand<SettingsWebviewActivity>(SettingsWebviewActivity::class.java, activity,
        buildArguments(
                webviewConfig,analyticsScreenName)
) {

    companion object {
        /**
         * These two keys are the same literals the other webview commands use. VOUCHER_ID is never
         * written here, so a reader looking for it finds it absent.
         */
        fun buildArguments(webviewConfig: WebviewConfig, analyticsScreenName: String): Bundle  = bundleOf(
                "WebviewActivity.CONFIG_NAME_EXTRA" to webviewConfig,
                "WebviewActivity.WEBVIEW_ANALYTICS_SCREEN_NAME" to analyticsScreenName)
    }
}
