/*
 * Launches the booking webview screen with three Bundle extras: a webview configuration, an
 * analytics screen name and a voucher id. The companion builds the Bundle before the
 * StartActivityCommand superclass is constructed.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.webview.activities.BookingWebviewActivity
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig

class BookingWebviewCommand(activity: Activity, webviewConfig: WebviewConfig, analyticsScreenName: String, voucherId:String) : StartActivityCommand<BookingWebviewActivity>(BookingWebviewActivity::class.java, activity,
        buildArguments(
                webviewConfig,analyticsScreenName,voucherId)
) {

    companion object {
        /**
         * The two keys without VOUCHER_ID are the same literals the settings webview command uses.
         * All three keys match the magazine webview command's, so the webview screens share one
         * key set.
         */
        fun buildArguments(webviewConfig: WebviewConfig, analyticsScreenName: String, voucherId: String): Bundle  = bundleOf(
                "WebviewActivity.CONFIG_NAME_EXTRA" to webviewConfig,
                "WebviewActivity.WEBVIEW_ANALYTICS_SCREEN_NAME" to analyticsScreenName,
                "WebviewActivity.VOUCHER_ID" to voucherId)
    }
}
