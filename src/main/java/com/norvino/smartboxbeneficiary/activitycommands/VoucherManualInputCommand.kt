/*
 * Declares the command that starts VoucherManualInputActivity through StartActivityCommand,
 * passing only the target class and the caller, with no argument Bundle.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.vouchermanualinput.activities.VoucherManualInputActivity

class VoucherManualInputCommand(
        activity: Activity) : StartActivityCommand<VoucherManualInputActivity>(VoucherManualInputActivity::class.java,
        activity)
