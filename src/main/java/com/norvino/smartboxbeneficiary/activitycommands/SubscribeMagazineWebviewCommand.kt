/*
 * Launches the magazine subscription webview screen with a webview configuration, an analytics
 * screen name and a voucher id as Bundle extras. It is built the same way as the booking webview
 * command and differs only in its target activity class.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.webview.activities.SubscribeMagazineWebviewActivity
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig

class  SubscribeMagazineWebviewCommand (activity: Activity, webviewConfig: WebviewConfig, analyticsScreenName: String, voucherId:String) : StartActivityCommand<SubscribeMagazineWebviewActivity>(SubscribeMagazineWebviewActivity::class.java, activity,
        buildArguments(
                webviewConfig,analyticsScreenName,voucherId)
) {

    companion object {
        /**
         * All three key literals match BookingWebviewCommand's, including VOUCHER_ID. Renaming any
         * key here without renaming it there would split the two webview screens' key sets.
         */
        fun buildArguments(webviewConfig: WebviewConfig, analyticsScreenName: String, voucherId: String): Bundle  = bundleOf(
                "WebviewActivity.CONFIG_NAME_EXTRA" to webviewConfig,
                "WebviewActivity.WEBVIEW_ANALYTICS_SCREEN_NAME" to analyticsScreenName,
                "WebviewActivity.VOUCHER_ID" to voucherId)
    }
}
