package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.UpsellPaymentWebviewActivity
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig

/**
 * Activity commands for the [UpsellPaymentWebviewActivity].
 */
class UpsellPaymentWebviewNavigator(activity: Activity,
                                    webviewConfig: WebviewConfig,
                                    fullActivityId: FullActivityId,
                                    currentActivityBooking: CurrentActivityBooking) :
    StartActivityCommand<UpsellPaymentWebviewActivity>(
        UpsellPaymentWebviewActivity::class.java,
        activity,
        Args.createBundle(webviewConfig, fullActivityId, currentActivityBooking)) {

    /**
     * Builder for the arguments that can be passed to [UpsellPaymentWebviewActivity].
     */
    companion object Args {

        /**
         * Creates the arguments bundle for [UpsellPaymentWebviewActivity].
         *
         * @param webviewConfig The configuration information required to load the webview.
         * @param fullActivityId The full activity id object
         * @param currentActivityBooking The current booking details of the activity
         *
         * @return Bundle containing the correct arguments.
         */
        fun createBundle(webviewConfig: WebviewConfig,
                         fullActivityId: FullActivityId,
                         currentActivityBooking: CurrentActivityBooking): Bundle {

            // The webview config goes under an UpsellPaymentWebviewActivity-prefixed key, not the
            // "WebviewActivity.CONFIG_NAME_EXTRA" key used by the other webview navigators. The
            // activity id and booking, however, use WebviewActivity-prefixed keys. These booking
            // keys also differ from the ones UpsellPaymentDetailsNavigator uses for the same
            // types. The receiving activity has to look up each of the three strings exactly as
            // written.
            return bundleOf(
                    "UpsellPaymentWebviewActivity.WEBCONFIG_EXTRA" to webviewConfig,
                    "WebviewActivity.FULL_ACTIVITY_ID" to fullActivityId,
                    "WebviewActivity.CURRENT_ACTIVITY_BOOKING" to currentActivityBooking
            )
        }

    }
}
