package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.ClearTopActivityCommand
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.homepage.activities.HomepageActivity

/**
 * Activity commands for the [HomepageActivity].
 */
class HomepageNavigator(activity: Activity,
                        voucherId: String? = null,
                        errorString: String? = null,
                        enterTransition: Int = android.R.anim.fade_in,
                        exitTransition: Int = android.R.anim.fade_out) :
    ClearTopActivityCommand<HomepageActivity>(
        HomepageActivity::class.java,
        activity,
        Args.createBundle(voucherId, errorString),
        enterTransition,
        exitTransition) {


    /**
     * Builder for the arguments that can be passed to [HomepageActivity].
     */
    companion object Args {

        /**
         * Creates the arguments bundle for [HomepageActivity].
         *
         * @param voucherId The id of the voucher.
         * @param errorString The error string to pass to the screen.
         *
         * @return Bundle containing the correct arguments.
         */
        fun createBundle(voucherId: String?,errorString: String?): Bundle {
            // Unlike most keys here, these carry no class prefix. The constructor defaults both
            // values to null, so a call with only an activity passes null for each. The screen
            // must cope with either value being null.
            return bundleOf("VOUCHER_ID_EXTRA" to voucherId,
                    "ERROR_STRING_EXTRA" to errorString)
        }

    }
}
