/*
 * Builds the command that starts RegisterBeneficiaryActivity with an integer open type. The
 * constructor is private, so callers go through the companion factories, which fix that value.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.registerbeneficiary.activities.RegisterBeneficiaryActivity

class RegisterBeneficiaryCommand private constructor(
        activity: Activity,
        typeOfOpen: Int) : StartActivityCommand<RegisterBeneficiaryActivity>(RegisterBeneficiaryActivity::class.java,
        activity, createArguments(typeOfOpen)) {

    companion object {
        /**
         * invoke lets callers write RegisterBeneficiaryCommand(activity) as if it were a
         * constructor call, which passes 1; addBox passes 2.
         */
        operator fun invoke(activity: Activity) =
                RegisterBeneficiaryCommand(activity, 1)
        fun addBox(activity: Activity) =
                RegisterBeneficiaryCommand(activity, 2)

        /**
         * Always writes the key, including for any value other than 1 or 2 when this is called
         * directly.
         */
        fun createArguments(typeOfOpen: Int) = Bundle().apply {
            putInt("OpenRegisterBeneficiaryCommand.TYPE_OF_OPEN", typeOfOpen)
        }
    }
}
