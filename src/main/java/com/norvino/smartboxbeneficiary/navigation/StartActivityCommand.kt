package com.norvino.smartboxbeneficiary.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Generic command used to start the activity specified by the targetClass field
 */
open class StartActivityCommand<T> : NavigationCommand {
    /**
     * Set by both constructors and used as the intent component.
     */
    private val targetClass: Class<T>

    /**
     * Creates a navigation command for starting an Activity.
     *
     * @param clazz  Class of the activity to start
     * @param contextActivity  Activity used to start the new one
     * @param bundle  Optional bundle with arguments to pass to the new activity
     * @param intentFlags  Intent flags to apply when starting the activity, eg for its launch mode
     * @param enterAnim Entry animation to run when the new Activity starts
     * @param exitAnim Exit animation to run the old Activity exits
     */
    constructor(
        clazz: Class<T>, contextActivity: Activity, bundle: Bundle = Bundle(), intentFlags: Int = 0,
        enterAnim: Int = android.R.anim.fade_in, exitAnim: Int = android.R.anim.fade_out
    ) : super(contextActivity, bundle, intentFlags, enterAnim, exitAnim) {
        this.targetClass = clazz
    }

    /**
     * Creates a navigation command for starting an Activity, without animations.
     * @param contextObject  Context used to start the new activity
     */
    constructor(clazz: Class<T>, contextObject: Context, bundle: Bundle = Bundle(), intentFlags: Int = 0)
            : super(contextObject, bundle, intentFlags, 0, 0) {
        // Context-based commands have no animations. launch adds FLAG_ACTIVITY_NEW_TASK and drops
        // requestCode.
        this.targetClass = clazz
    }

    override fun createIntent(): Intent? {
        // With a fragment, its activity is used even when it is null
        val applicationContext = activity ?: if (fragment != null) fragment?.activity else context ?: return null

        // The source is resolved as the activity first, then the fragment's activity, then the
        // context. Returning null makes navigate skip the launch.
        return Intent(applicationContext, targetClass).apply {
            // This assignment replaces any flags. It is for example 0 by default, or
            // SINGLE_TOP|CLEAR_TOP for ClearTopActivityCommand.
            flags = intentFlags
            // The bundle's entries become the new activity's extras.
            putExtras(bundle)
        }
    }

    companion object StartActivityCompanion
}
