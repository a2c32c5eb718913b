/*
 * Starts the Box Details Plus screen through ClearTopActivityCommand. It carries a
 * BoxDetailsPlusParameters object in the extras and passes enter and exit animation resources that
 * default to fade in and fade out, either of which a caller may replace.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.cadeauboxbeneficiary.R
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.navigation.ClearTopActivityCommand
import com.norvino.smartboxbeneficiary.views.boxdetails.activities.BoxDetailsPlusActivity
import com.norvino.smartboxbeneficiary.views.boxdetails.models.BoxDetailsPlusParameters

/**
 * This command is to open the Box Details Plus screen
 * */
class BoxDetailsPlusCommand(activity: Activity,
                            boxDetailsPlusParameters: BoxDetailsPlusParameters,
                            enterAnim: Int = R.anim.fade_in,
                            exitAnim: Int = R.anim.fade_out)
    : ClearTopActivityCommand<BoxDetailsPlusActivity>(
        BoxDetailsPlusActivity::class.java, activity, buildArguments(boxDetailsPlusParameters), enterAnim, exitAnim
) {

    companion object {

        /**
         * The return type is inferred as Bundle from bundleOf. The parameters go in as one object
         * under one key, so fields added to BoxDetailsPlusParameters travel without changing this
         * code.
         */
        fun buildArguments(boxDetailsPlusParameters: BoxDetailsPlusParameters) = bundleOf(
                "BoxDetailsPlusActivity.BOX_DETAILS_PLUS_PARAMETERS" to boxDetailsPlusParameters)
    }
}
