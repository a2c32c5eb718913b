/*
 * Builds a command that opens CancellationPolicyWebviewActivity through StartActivityCommand, with
 * no animation or flag arguments. Args.createBundle runs during the superclass call and stores the
 * webview config, analytics screen name and voucher id under three separate keys.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.webview.activities.CancellationPolicyWebviewActivity
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig

/**
 * Activity commands for the [CancellationPolicyWebviewActivity].
 */
class CancellationPolicyWebviewNavigator(activity: Activity,
                                         webviewConfig: WebviewConfig,
                                         analyticsScreenName: String,
                                         voucherId: String) :
    StartActivityCommand<CancellationPolicyWebviewActivity>(
        CancellationPolicyWebviewActivity::class.java,
        activity,
        Args.createBundle(webviewConfig,analyticsScreenName,voucherId)
) {

    companion object Args {

        fun createBundle(webviewConfig: WebviewConfig,
                         analyticsScreenName: String,
                         voucherId:String): Bundle {
            // Each value gets its own key, so the receiving screen reads them one by one. bundleOf
            // throws IllegalArgumentException if WebviewConfig is not a type a Bundle accepts.
            return bundleOf("WebviewActivity.CONFIG_NAME_EXTRA" to webviewConfig,
                "WebviewActivity.WEBVIEW_ANALYTICS_SCREEN_NAME" to analyticsScreenName,
                "WebviewActivity.VOUCHER_ID" to voucherId)
        }
    }
}
