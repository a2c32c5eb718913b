/*
 * Opens the system app-details settings screen for this app's package, with fade animations. The
 * base navigate() calls createIntent and then launch, which hands the intent to the base launch
 * only when some activity can handle it.
 */
package com.norvino.smartboxbeneficiary.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.norvino.smartboxbeneficiary.system.utilities.Utils
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logDebug

/**
 * Command used to open App settings
 */
class AppSettingsCommand(activity: Activity) : NavigationCommand(activity, enterAnim = android.R.anim.fade_in, exitAnim = android.R.anim.fade_out) {

    override fun createIntent(): Intent? {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        }

        // The package URI is null when no activity was given.
        val uri = activity?.let {
            Uri.fromParts("package", it.packageName, null)
        }

        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
    }

    override fun launch(intent: Intent, requestCode: Int?, useSceneTransition: Boolean) {
        activity?.apply {
            // An intent that nothing can resolve is only logged and never started.
            if (Utils.canHandleIntent(this, intent)) {
                super.launch(intent, requestCode, useSceneTransition)
            } else {
                logDebug(this.toString(), "No activity to handle $intent")
            }
        }
    }

    companion object
}
