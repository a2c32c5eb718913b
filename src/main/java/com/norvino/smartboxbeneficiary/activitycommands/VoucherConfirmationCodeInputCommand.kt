/*
 * Builds the command that starts VoucherConfirmationCodeInputActivity with an integer open type.
 * Its private constructor means callers must use the companion factories.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.voucherconfirmationcodeinput.activities.VoucherConfirmationCodeInputActivity

class VoucherConfirmationCodeInputCommand private constructor(
        activity: Activity,
        typeOfOpen: Int) : StartActivityCommand<VoucherConfirmationCodeInputActivity>(VoucherConfirmationCodeInputActivity::class.java,
        activity, createArguments(typeOfOpen)) {

    companion object {
        /**
         * Writing VoucherConfirmationCodeInputCommand(activity) goes through invoke and passes 1;
         * addBox(activity) passes 2.
         */
        operator fun invoke(activity: Activity) =
                VoucherConfirmationCodeInputCommand(activity, 1)
        fun addBox(activity: Activity) =
                VoucherConfirmationCodeInputCommand(activity, 2)

        /**
         * The key is written unconditionally, so the Bundle always holds exactly one Int.
         */
        fun createArguments(typeOfOpen: Int) = Bundle().apply {
            putInt("OpenVoucherConfirmationCodeInputScreen.TYPE_OF_OPEN", typeOfOpen)
        }
    }
}
