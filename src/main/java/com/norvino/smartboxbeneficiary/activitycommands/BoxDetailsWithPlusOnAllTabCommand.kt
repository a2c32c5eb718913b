/*
 * Starts the box details screen that shows Plus products on the All tab, through
 * ClearTopActivityCommand. Apart from its target class and key prefix, it takes the same
 * BoxDetailsPlusParameters and the same fade in and fade out animation defaults as
 * BoxDetailsPlusCommand.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.cadeauboxbeneficiary.R
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.navigation.ClearTopActivityCommand
import com.norvino.smartboxbeneficiary.views.boxdetails.activities.BoxDetailsWithPlusOnAllTabActivity
import com.norvino.smartboxbeneficiary.views.boxdetails.models.BoxDetailsPlusParameters

/**
 * This command is to open the Box Details screen with Plus products on the All tab
 * */
class BoxDetailsWithPlusOnAllTabCommand(activity: Activity,
                                        boxDetailsPlusParameters: BoxDetailsPlusParameters,
                                        enterAnim: Int = R.anim.fade_in,
                                        exitAnim: Int = R.anim.fade_out)
    : ClearTopActivityCommand<BoxDetailsWithPlusOnAllTabActivity>(
        BoxDetailsWithPlusOnAllTabActivity::class.java, activity, buildArguments(boxDetailsPlusParameters), enterAnim, exitAnim
) {

    companion object {

        /**
         * The key uses the BoxDetailsWithPlusOnAllTabActivity prefix even though the value type
         * matches BoxDetailsPlusCommand, so a reader must use this exact literal. bundleOf throws
         * IllegalArgumentException if the parameters type is not one a Bundle accepts.
         */
        fun buildArguments(boxDetailsPlusParameters: BoxDetailsPlusParameters) = bundleOf(
                "BoxDetailsWithPlusOnAllTabActivity.BOX_DETAILS_PLUS_PARAMETERS" to boxDetailsPlusParameters)
    }
}
