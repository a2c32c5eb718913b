package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.ClearTopActivityCommand
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.upcoming.activities.UpcomingExperienceDetailActivity

/**
 * Activity commands for the [UpcomingExperienceDetailActivity].
 */
class UpcomingExperienceDetailNavigator(activity: Activity,
                                        voucherId: String,
                                        enterTransition: Int = android.R.anim.fade_in,
                                        exitTransition: Int = android.R.anim.fade_out) :
    ClearTopActivityCommand<UpcomingExperienceDetailActivity>(
        UpcomingExperienceDetailActivity::class.java,
        activity,
        Args.createBundle(voucherId),
        enterTransition,
        exitTransition) {

    /**
     * Builder for the arguments that can be passed to [UpcomingExperienceDetailActivity].
     */
    companion object Args {

        /**
         * Creates the arguments bundle for [UpcomingExperienceDetailActivity].
         *
         * @param voucherId The id of the voucher.
         *
         * @return Bundle containing the correct arguments.
         */
        fun createBundle(voucherId: String): Bundle {
            // The key must match, character for character, the one
            // UpcomingExperienceDetailActivity reads the voucher id with. Bundle keys are
            // case-sensitive, and a mismatched key yields no value on the receiving side rather
            // than an error.
            return bundleOf("UpcomingExperienceDetailActivity.voucherId" to voucherId)
        }

    }
}
