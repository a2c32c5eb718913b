/*
 * Launches the activity map screen. The constructor hands StartActivityCommand three things:
 * ActivityMapActivity's class, the calling activity and a one-entry Bundle built by the companion.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.activitymap.activities.ActivityMapActivity
import com.norvino.smartboxbeneficiary.views.activitymap.model.ActivityMapParameters

class ActivityMapCommand(activity: Activity, activityMapParameters: ActivityMapParameters) :
        StartActivityCommand<ActivityMapActivity>(ActivityMapActivity::class.java, activity,
                buildArguments(activityMapParameters)) {

    companion object {
        /**
         * Stores the whole parameters object under one literal key, and any reader must use that
         * same key. bundleOf picks the put method from the value's runtime type and throws
         * IllegalArgumentException if a Bundle cannot hold that type.
         */
        fun buildArguments(activityMapParameters: ActivityMapParameters): Bundle = bundleOf(
                "ActivityMapActivity.activityMapParameters" to activityMapParameters)
    }
}
