/*
 * Builds the command that starts VoucherAutoInputActivity with an empty Bundle and a slide
 * transition value picked from forceResult.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.NavigationCommand
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.voucherautoinput.activities.VoucherAutoInputActivity

class VoucherAutoInputCommand(
        activity: Activity, forceResult: Boolean = false) : StartActivityCommand<VoucherAutoInputActivity>(VoucherAutoInputActivity::class.java,
        activity, Bundle(), selectTransitionFlag(forceResult)) {

    companion object {

        /**
         * forceResult = true yields SlideTransition.forResult(); false, which is the constructor
         * default, yields SlideTransition.standard().
         */
        fun selectTransitionFlag(forceResult: Boolean) = when(forceResult) {
            true -> NavigationCommand.SlideTransition.forResult()
            else -> NavigationCommand.SlideTransition.standard()
        }
    }
}
