/*
 * Opens the box details screen with an integer open type stored in the extras. The constructor is
 * private, so instances come only from the two factory methods below.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.boxdetailsbefore.activities.BoxDetailsBeforeActivity

class BoxDetailsBeforeCommand private constructor(activity: Activity, typeOfOpen: Int) : StartActivityCommand<BoxDetailsBeforeActivity>
    (BoxDetailsBeforeActivity::class.java, activity, buildArguments(typeOfOpen)) {

    companion object {
        /**
         * Uses a plain Bundle with putInt, so the value reads back as an Int under TYPE_OF_OPEN.
         */
        fun buildArguments(typeOfOpen: Int) : Bundle  = Bundle().apply{
            putInt(TYPE_OF_OPEN, typeOfOpen)
        }

        /**
         * createTypeOne passes 1 and createTypeTwo passes 2. Because the constructor is private,
         * any other value needs a new factory here.
         */
        fun createTypeOne(activity: Activity) = BoxDetailsBeforeCommand(activity, 1)
        fun createTypeTwo(activity: Activity) = BoxDetailsBeforeCommand(activity, 2)

        private const val TYPE_OF_OPEN = "OpenBoxDetailsBeforeCommand.TYPE_OF_OPEN"
    }
}
