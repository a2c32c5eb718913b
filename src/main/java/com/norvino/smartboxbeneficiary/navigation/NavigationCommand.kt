package com.norvino.smartboxbeneficiary.navigation

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.norvino.smartboxbeneficiary.extensions.IntentDebugUtils
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logWarning

/**
 * Generic command that can be issued to navigate to different screens
 */
abstract class NavigationCommand private constructor(
    protected val activity: Activity? = null,
    protected val fragment: Fragment? = null,
    protected val context: Context? = null,
    protected val bundle: Bundle,
    protected val intentFlags: Int,
    private val enterAnim: Int,
    private val exitAnim: Int
) : Navigator {

    /**
     * Any navigation command that will start an Activity through startActivity call.
     *
     * @param contextActivity  Activity that will be used to start the new Activity.
     */
    constructor(
        contextActivity: Activity, bundle: Bundle = Bundle(),
        intentFlags: Int = 0, enterAnim: Int, exitAnim: Int
    ) : this(activity = contextActivity, bundle = bundle, intentFlags = intentFlags, enterAnim = enterAnim, exitAnim = exitAnim)

    /**
     * Any navigation command that will start an Activity through startActivity call.
     *
     * @param contextObject     Context that will be used to start the new Activity
     */
    constructor(
        contextObject: Context, bundle: Bundle,
        intentFlags: Int, enterAnim: Int, exitAnim: Int
    ) : this(context = contextObject, bundle = bundle, intentFlags = intentFlags, enterAnim = enterAnim, exitAnim = exitAnim)

    /**
     * Opens the activity (or fragment) of this command
     *
     * @param requestCode  Optional request code that will be forwarded to onActivityResult()
     * @param useSceneTransition  True if a scene transition animation should be used
     */
    override fun navigate(requestCode: Int?, useSceneTransition: Boolean) {
        // A null intent means there is no source to start from, so nothing is launched.
        val intent = createIntent()

        if (intent != null) {
            launch(intent, requestCode, useSceneTransition)
            val intentString = intent.toString()
            // This counts the UTF-8 bytes of the debug string, not the size of the parcelled
            // intent.
            val intentSize = IntentDebugUtils.intentToString(intent).toByteArray().size
            logWarning("OpenActivityCommand", "navigate: Opening $intentString. Intent size is $intentSize bytes")
        } else {
            logWarning("OpenActivityCommand", "navigate: No activity or fragment, not opening $intent")
        }
    }

    /**
     * Creates the intent used to open the Activity, or null if there is nothing to do
     *
     * @return An intent that can start the activity, or null
     */
    abstract fun createIntent(): Intent?

    /**
     * Starts the activity of the intent from the fragment, the activity or the context.
     *
     * @param intent  Intent of the activity to start
     * @param requestCode  request code used for starting the activity. May be null.
     * @param useSceneTransition  Whether scene transitions will be used
     */
    open fun launch(
        intent: Intent,
        requestCode: Int?,
        useSceneTransition: Boolean
    ) {
        //first non-null of the three
        (fragment?.apply {
            // Inside apply, this.activity is the fragment's host activity, not the command's
            // activity property.
            val options = if (useSceneTransition) ActivityOptions.makeSceneTransitionAnimation(this.activity).toBundle() else null
            if (requestCode != null) {
                // Using the fragment's call sends the result to the fragment's onActivityResult.
                startActivityForResult(intent, requestCode, options)
            } else {
                startActivity(intent, options)
            }
            // A zero pair keeps the default transition. The override only takes effect when it is
            // called right after startActivity.
            if (enterAnim != 0 || exitAnim != 0) {
                this.activity?.overridePendingTransition(enterAnim, exitAnim)
            }
        }
            ?: activity?.apply {
                // Reached only when fragment is null, because apply returns its non-null receiver
                // and ends the chain.
                val options = if (useSceneTransition) ActivityOptions.makeSceneTransitionAnimation(this).toBundle() else null
                if (requestCode != null) {
                    startActivityForResult(intent, requestCode, options)
                } else {
                    startActivity(intent, options)
                }
                if (enterAnim != 0 || exitAnim != 0) {
                    overridePendingTransition(enterAnim, exitAnim)
                }
            }
            ?: context?.apply {
                // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The flag is
                // ORed in so the caller's flags are kept.
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
                // The command's bundle goes in as start options, not extras. requestCode, scene
                // transitions and animations are ignored on this path.
                startActivity(intent, this@NavigationCommand.bundle)
            })
    }

    companion object NavigationFlags {
        /**
         * Brings an existing instance to the top and finishes the activities above it instead of
         * stacking a duplicate.
         */
        fun singleTopClearTopFlags() = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP

        /**
         * Starts the target as the root of a cleared task, so Back never returns to earlier
         * screens.
         */
        fun newTaskNewDocumentFlags() = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        /**
         * Same value as the default intentFlags.
         */
        fun noFlags() = 0

        /**
         * The flags of the slide transition, reachable as NavigationCommand.SlideTransition.
         */
        val SlideTransition = com.norvino.smartboxbeneficiary.navigation.SlideTransition
    }
}
