/*
 * Declares the command that opens WelcomeActivity through NewTaskActivityCommand, with no
 * arguments. One constructor takes an Activity and the other takes any Context, so the command can
 * be built without an Activity.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.content.Context
import com.norvino.smartboxbeneficiary.navigation.NewTaskActivityCommand
import com.norvino.smartboxbeneficiary.views.welcome.activities.WelcomeActivity

class WelcomeCommand : NewTaskActivityCommand<WelcomeActivity> {
    constructor(activity: Activity) : super(WelcomeActivity::class.java, activity)
    constructor(context: Context) : super(WelcomeActivity::class.java, context)
}
