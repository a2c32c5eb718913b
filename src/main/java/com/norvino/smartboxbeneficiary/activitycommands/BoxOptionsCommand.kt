/*
 * Launches the box options screen with four extras. It passes slide_up as the enter animation and
 * do_nothing as the exit animation by name to StartActivityCommand, and callers cannot change
 * them. Only voucherId is required; isFromHomepage defaults to false and the other two values to
 * null.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.cadeauboxbeneficiary.R
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.boxoptions.activities.BoxOptionsActivity

class BoxOptionsCommand(activity: Activity, voucherId: String, isFromHomepage: Boolean = false, currentBoxProductId : String? = null, originScreen: String? = null
) : StartActivityCommand<BoxOptionsActivity>(BoxOptionsActivity::class.java, activity, buildArguments(voucherId, isFromHomepage, currentBoxProductId, originScreen), enterAnim = R.anim.slide_up, exitAnim = R.anim.do_nothing) {

    companion object {

        /**
         * When currentBoxProductId or originScreen is null, bundleOf still adds the key, storing
         * it as a null String. The extra is then present but null rather than absent.
         */
        fun buildArguments(voucherId: String, isFromHomepage: Boolean, currentBoxProductId : String?, originScreen: String?): Bundle = bundleOf(
            "BoxOptionsActivity.currentVoucherId" to voucherId,
            "BoxOptionsActivity.isFromHomepage" to isFromHomepage,
            "BoxOptionsActivity.currentBoxProductId" to currentBoxProductId,
            "BoxOptionsActivity.OriginScreen" to originScreen
        )
    }
}
