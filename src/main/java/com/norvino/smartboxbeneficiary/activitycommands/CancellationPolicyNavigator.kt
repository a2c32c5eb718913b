/*
 * Builds a command that opens CancellationPolicyActivity through ClearTopActivityCommand, passing
 * the animation resources slide_up and then do_nothing after the argument bundle. The voucher id,
 * optional product id and fee are packed by the private Args.buildBundle during the superclass
 * call. Because buildBundle is private, callers outside this class get the bundle only by
 * constructing the navigator.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.navigation.ClearTopActivityCommand
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.cancellationpolicy.activities.CancellationPolicyActivity
import com.norvino.smartboxbeneficiary.views.cancellationpolicy.model.CancellationPolicyParameters

/**
 * Activity commands for the [CancellationPolicyActivity].
 */
class CancellationPolicyNavigator(activity: Activity,
                                  voucherId: String,
                                  productId: String?,
                                  fee: Float) :
    ClearTopActivityCommand<CancellationPolicyActivity>(
        CancellationPolicyActivity::class.java,
        activity,
        Args.buildBundle(voucherId, productId, fee),
        R.anim.slide_up,
        R.anim.do_nothing) {


    /**
     * Builder for the arguments that can be passed to [CancellationPolicyActivity].
     */
    companion object Args {

        /**
         * Creates the arguments bundle for [CancellationPolicyActivity].
         *
         * @return Bundle containing the correct arguments.
         */
        private fun buildBundle(voucherId: String,
                                productId: String?,
                                fee: Float): Bundle {
            // A null productId is kept inside CancellationPolicyParameters rather than dropped, so
            // the screen always receives one object under one key. For example, voucherId "v1",
            // productId null and fee 0.0f all arrive together in that object.
            return bundleOf("CancellationPolicyActivity.cancellationPolicyKey" to
                    CancellationPolicyParameters(voucherId, productId, fee))
        }

    }
}
