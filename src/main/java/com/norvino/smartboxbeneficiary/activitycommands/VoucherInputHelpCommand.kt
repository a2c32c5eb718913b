/*
 * Builds the command that starts VoucherInputHelpActivity with an integer open type. Callers reach
 * the private constructor only through invoke (value 1) or addBox (value 2).
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.voucherinputhelp.activities.VoucherInputHelpActivity

class VoucherInputHelpCommand private constructor(
        activity: Activity,
        typeOfOpen: Int) : StartActivityCommand<VoucherInputHelpActivity>(VoucherInputHelpActivity::class.java,
        activity, createArguments(typeOfOpen)) {

    companion object {
        operator fun invoke(activity: Activity) =
                VoucherInputHelpCommand(activity, 1)
        fun addBox(activity: Activity) =
                VoucherInputHelpCommand(activity, 2)

        fun createArguments(typeOfOpen: Int) = Bundle().apply {
            // This key string is identical to the one VoucherConfirmationCodeInputCommand writes,
            // so both commands carry their open type under the same key.
            putInt("OpenVoucherConfirmationCodeInputScreen.TYPE_OF_OPEN", typeOfOpen)
        }
    }
}
