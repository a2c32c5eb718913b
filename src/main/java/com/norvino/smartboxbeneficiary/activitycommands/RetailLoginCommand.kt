/*
 * Declares the command that starts RetailLoginActivity through StartActivityCommand, giving only
 * the target class and the caller, with no argument Bundle.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.retaillogin.activities.RetailLoginActivity

class RetailLoginCommand(
        activity: Activity) : StartActivityCommand<RetailLoginActivity>(RetailLoginActivity::class.java,
        activity)
