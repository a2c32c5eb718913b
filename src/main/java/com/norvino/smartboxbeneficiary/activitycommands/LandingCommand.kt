/*
 * Builds the navigation command that opens LandingActivity. It wraps one LandingActivityParameters
 * value into the argument Bundle that it hands to the ClearTopActivityCommand base constructor.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.smartboxbeneficiary.navigation.ClearTopActivityCommand
import com.norvino.smartboxbeneficiary.views.landing.activities.LandingActivity
import com.norvino.smartboxbeneficiary.views.landing.models.LandingActivityParameters
import androidx.core.os.bundleOf

class LandingCommand(
        activity: Activity,
        landingActivityParameters: LandingActivityParameters) : ClearTopActivityCommand<LandingActivity>(LandingActivity::class.java,
        activity, createArguments(landingActivityParameters)){

    companion object {

        /**
         * bundleOf picks the Bundle setter from the parameters object's runtime type, so that
         * object must be a type a Bundle can hold or bundleOf throws.
         */
        fun createArguments(landingActivityParameters: LandingActivityParameters) = bundleOf(
                "LandingActivity.PARAMETERS" to  landingActivityParameters)
    }
}
