/*
 * Builds a command that opens BundleSuccessScreenActivity through ClearTopActivityCommand. The
 * constructor arguments are not kept as fields. They go straight into Args.createBundle during the
 * superclass call, which packs all four into one BundleSuccessParameters object. The resulting
 * bundle is handed to the superclass together with the target class and the calling activity.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.ClearTopActivityCommand
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.success.activities.BundleSuccessScreenActivity
import com.norvino.smartboxbeneficiary.views.success.model.BundleSuccessParameters

/**
 * Activity commands for the [BundleSuccessScreenActivity].
 */
class BundleSuccessNavigator(activity: Activity,
                             bundleProductId: String,
                             listOfProductIds: List<String>,
                             analyticsScreenName: String,
                             isPresent: Boolean) :
    ClearTopActivityCommand<BundleSuccessScreenActivity>(
        BundleSuccessScreenActivity::class.java,
        activity,
        Args.createBundle(bundleProductId, listOfProductIds, analyticsScreenName, isPresent)) {

    /**
     * Builder for the arguments that can be passed to [BundleSuccessScreenActivity].
     */
    companion object Args {

        /**
         * Creates the arguments bundle for [BundleSuccessScreenActivity].
         *
         * @return Bundle containing the correct arguments.
         */
        fun createBundle(bundleProductId: String,
                         listOfProductIds: List<String>,
                         analyticsScreenName: String,
                         isPresent: Boolean): Bundle {

            // All four values travel as one object under a single key, so the target screen can
            // only find them by reading this exact key. bundleOf throws IllegalArgumentException
            // if BundleSuccessParameters is not a type a Bundle can hold, such as Parcelable or
            // Serializable.
            return bundleOf("BundleSuccessScreenActivity.BUNDLE_SUCCESS_PARAMETERS" to BundleSuccessParameters(
                    bundleProductId,
                    listOfProductIds,
                    analyticsScreenName,
                    isPresent)
            )
        }

    }
}
