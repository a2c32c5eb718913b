package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.webview.activities.ExchangeWebviewActivity
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig

/**
 * Activity commands for the [ExchangeWebviewActivity].
 */
class ExchangeWebviewNavigator(activity: Activity,
                               webviewConfig: WebviewConfig) :
    StartActivityCommand<ExchangeWebviewActivity>(
        ExchangeWebviewActivity::class.java,
        activity,
        Args.createBundle(webviewConfig)) {

    /**
     * Builder for the arguments that can be passed to [ExchangeWebviewActivity].
     */
    companion object Args {

        /**
         * Creates the arguments bundle for [ExchangeWebviewActivity].
         *
         * @param webviewConfig The configuration information required to load the webview.
         *
         * @return Bundle containing the correct arguments.
         */
        fun createBundle(webviewConfig: WebviewConfig): Bundle {
            // This uses the same "WebviewActivity.CONFIG_NAME_EXTRA" literal as
            // CancellationPolicyWebviewNavigator, so both webview screens are handed their config
            // under one name. Renaming it here requires the same change wherever it is read.
            return bundleOf("WebviewActivity.CONFIG_NAME_EXTRA" to webviewConfig)
        }

    }
}
