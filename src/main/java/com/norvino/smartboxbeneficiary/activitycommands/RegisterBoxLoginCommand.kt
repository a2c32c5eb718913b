/*
 * Builds the command that starts RegisterBoxLoginActivity with an empty Bundle and a transition
 * value chosen from a flag. Two constructors accept either an Activity or any Context.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import android.content.Context
import com.norvino.smartboxbeneficiary.navigation.NavigationCommand
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.registerboxlogin.activities.RegisterBoxLoginActivity

class RegisterBoxLoginCommand: StartActivityCommand<RegisterBoxLoginActivity> {

    /**
     * An Activity argument resolves to this overload because it is the more specific type. true
     * passes SlideTransition.fromBoxDetails(); false passes 0.
     */
    constructor(activity: Activity, registerFromBoxDetails: Boolean) : super(RegisterBoxLoginActivity::class.java,
            activity, Bundle(), when(registerFromBoxDetails) {
        true -> NavigationCommand.SlideTransition.fromBoxDetails()
        else -> 0
    })

    /**
     * This repeats the same selection for callers holding only a Context, so the two when blocks
     * must be changed together.
     */
    constructor(context: Context, registerFromBoxDetails: Boolean) : super(RegisterBoxLoginActivity::class.java,
            context, Bundle(), when(registerFromBoxDetails) {
        true -> NavigationCommand.SlideTransition.fromBoxDetails()
        else -> 0
    })
}
