/*
 * Launches the success screen. It packs a title, a message and an analytics screen name into one
 * SuccessParameters object that travels as a single Bundle extra.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.success.activities.SuccessScreenActivity
import com.norvino.smartboxbeneficiary.views.success.model.SuccessParameters

class SuccessScreenCommand(activity: Activity, title: String, message: String, analyticsScreenName: String) : StartActivityCommand<SuccessScreenActivity>(SuccessScreenActivity::class.java, activity,
        buildArguments(
                title,message, analyticsScreenName)
) {

    companion object {
        /**
         * The three strings are wrapped here rather than sent as separate keys, so the screen
         * reads one object. bundleOf throws IllegalArgumentException if SuccessParameters is not a
         * type a Bundle can hold.
         */
        fun buildArguments(title: String, message: String, analyticsScreenName: String): Bundle  = bundleOf(
                "SuccessScreenActivity.SUCCESS_PARAMETERS" to SuccessParameters(title, message, analyticsScreenName))
    }
}
