package com.norvino.smartboxbeneficiary.navigation

import android.content.Intent

/**
 * Intent flags of the screens that open with the slide transition. The slide itself comes from
 * the activity's window animations; these flags keep it from being played over a copy of the
 * same screen.
 */
object SlideTransition {

    /**
     * Reuses the screen when it is already on top instead of sliding in a duplicate.
     */
    fun flags() = Intent.FLAG_ACTIVITY_SINGLE_TOP

    /**
     * The standard slide, same flags as [flags].
     */
    fun standard() = flags()

    /**
     * Opened for a result: no launch-mode flag, so the result always comes back to the caller.
     */
    fun forResult() = NavigationCommand.noFlags()

    /**
     * Opened from box details: the box details below stays in the back stack, under a single
     * instance of the new screen.
     */
    fun fromBoxDetails() = flags()

    /**
     * Opened from outside an activity (a notification): a new task, with the screens above an
     * existing instance cleared.
     */
    fun intentFlags() = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
}
