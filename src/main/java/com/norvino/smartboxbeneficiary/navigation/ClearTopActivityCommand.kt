package com.norvino.smartboxbeneficiary.navigation

import android.app.Activity
import android.os.Bundle

/**
 * Generic command used to re-use an existing activity or start a new one
 */
abstract class ClearTopActivityCommand<T> : StartActivityCommand<T> {
    /**
     * Creates a navigation command for (potentially) reusing an activity
     *
     * @param cls  Class of the activity to clear top to
     * @param activity  Activity used to start the Activity.
     * @param bundle  Optional bundle with arguments to pass to the new activity
     * @param   enterAnim   Entry animation to run when the new Activity starts
     * @param  exitAnim    Exit animation to run the old Activity exits
     */
    constructor(cls: Class<T>, activity: Activity, bundle: Bundle = Bundle(), enterAnim: Int = android.R.anim.fade_in, exitAnim: Int = android.R.anim.fade_out)
            : super(cls, activity, bundle, NavigationFlags.singleTopClearTopFlags(), enterAnim, exitAnim)
}
