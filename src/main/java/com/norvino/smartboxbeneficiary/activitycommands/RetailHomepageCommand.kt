/*
 * Declares the command that opens RetailHomepageActivity through NewTaskActivityCommand, giving
 * only the target class and the calling activity, with no arguments.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.smartboxbeneficiary.navigation.NewTaskActivityCommand
import com.norvino.smartboxbeneficiary.views.retailhomepage.activities.RetailHomepageActivity

class RetailHomepageCommand(
        activity: Activity) : NewTaskActivityCommand<RetailHomepageActivity>(RetailHomepageActivity::class.java,
        activity)
