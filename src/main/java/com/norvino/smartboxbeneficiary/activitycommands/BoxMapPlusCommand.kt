/*
 * Opens the box map screen through ClearTopActivityCommand, passing a BoxMapPlusActivityParameters
 * object as the only extra. The animations default to slide_up on enter and fade_out on exit, and
 * callers can override either one.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.navigation.ClearTopActivityCommand
import com.norvino.smartboxbeneficiary.views.boxmap.activities.BoxMapPlusActivity
import com.norvino.smartboxbeneficiary.views.boxmap.models.BoxMapPlusActivityParameters
import androidx.core.os.bundleOf

/**
 * This command is to open the Box Map Screen
 * */
class BoxMapPlusCommand(activity: Activity,
                        boxMapPlusParameters: BoxMapPlusActivityParameters,
                        enterAnim: Int = R.anim.slide_up,
                        exitAnim: Int = R.anim.fade_out) : ClearTopActivityCommand<BoxMapPlusActivity>(BoxMapPlusActivity::class.java,
        activity, buildArguments(boxMapPlusParameters), enterAnim, exitAnim)  {

    companion object {
        /**
         * Builds a one-entry Bundle whose type is inferred from bundleOf. Any code reading this
         * extra must use the same literal key.
         */
        fun buildArguments(boxMapPlusParameters: BoxMapPlusActivityParameters) = bundleOf("BoxMapPlusActivity.BOX_MAP_PLUS_PARAMETERS" to boxMapPlusParameters)
    }
}
