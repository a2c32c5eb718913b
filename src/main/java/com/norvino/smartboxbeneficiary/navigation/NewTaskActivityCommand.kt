package com.norvino.smartboxbeneficiary.navigation

import android.app.Activity
import android.content.Context
import android.os.Bundle

/**
 * Generic command used to start a new activity, never re-using an old one
 */
abstract class NewTaskActivityCommand<T> : StartActivityCommand<T> {
    /**
     * Creates a navigation command for starting an Activity.
     *
     * @param cls  Class of the activity to start
     * @param activity  Activity used to start the new one
     * @param bundle  Optional bundle with arguments to pass to the new activity
     * @param enterAnim EntryAnimation to run when the new Activity starts
     * @param exitAnim   Exit animation to run the old Activity exits
     */
    constructor(cls: Class<T>, activity: Activity, bundle: Bundle = Bundle(), enterAnim: Int = android.R.anim.fade_in, exitAnim: Int = android.R.anim.fade_out) :
            super(cls, activity, bundle, NavigationFlags.newTaskNewDocumentFlags(), enterAnim, exitAnim)

    /**
     * Creates a command to start a new app flow with the requested properties
     *
     * @param cls  The type of the new Activity
     * @param context  Context used to start the activity, eg with FLAG_ACTIVITY_NEW_TASK
     * @param bundle  Optional bundle with arguments to pass to the new activity
     */
    constructor(cls: Class<T>, context: Context, bundle: Bundle = Bundle()) :
            super(cls, context, bundle, NavigationFlags.newTaskNewDocumentFlags())
}
