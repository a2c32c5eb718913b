/*
 * Opens the given link with an ACTION_VIEW intent, so a browser or another app that handles the
 * URI shows it. The base navigate() builds the intent here, and this launch then starts it through
 * the base launch only when some activity resolves it.
 */
package com.norvino.smartboxbeneficiary.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.norvino.smartboxbeneficiary.system.utilities.Utils
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logDebug

/**
 * Command is used to open a external URI on the Browser or on Native App
 */
class ViewLinkCommand(activity: Activity, private val link: Uri) :
    NavigationCommand(activity, enterAnim = android.R.anim.fade_in, exitAnim = android.R.anim.fade_out) {

    override fun createIntent(): Intent {
        return Intent(Intent.ACTION_VIEW, link)
    }

    override fun launch(
        intent: Intent,
        requestCode: Int?,
        useSceneTransition: Boolean
    ) {
        // Without an activity, nothing happens.
        activity?.apply {
            if (Utils.canHandleIntent(this, intent)) {
                super.launch(intent, requestCode, useSceneTransition)
            } else {
                logDebug(this.toString(), "No activity to handle $intent")
            }
        }
    }

    companion object
}
