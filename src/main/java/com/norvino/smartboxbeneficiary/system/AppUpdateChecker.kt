/*
 * Decides whether the installed app must, may or need not be updated by comparing remotely
 * configured version strings with a fixed local version, and shows the matching dialog. Callers
 * first get an UpdateState from checkState, then pass it to showUpdateDialog with callbacks. The
 * dialog records each button tap through the lazily injected analytics manager and sends the user
 * to the store listing. No other state is kept between calls.
 */
package com.norvino.smartboxbeneficiary.system

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.util.extensions.formatMessage
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.action.AlertPresentedAction
import com.norvino.smartboxbeneficiary.util.getCurrentAppVersion
import com.norvino.smartboxbeneficiary.util.getMinAppVersion
import org.koin.android.ext.android.inject

object AppUpdateChecker {

    enum class UpdateState {
        UPDATED, SUGGEST, FORCE
    }

    /**
     * Koin's inject is lazy, so the manager is only looked up when a dialog button is first
     * tapped.
     */
    private val lazyStore: AnalyticsManager by NorvinoApplication.getInstance().inject()

    /**
     * A newer current version gives SUGGEST and a newer minimum version gives FORCE; FORCE wins
     * when both hold. Empty remote strings count as not newer, so missing configuration yields
     * UPDATED.
     */
    fun checkState(): UpdateState {
        val minAppVersion = RemoteConfiguration.getMinAppVersion()
        val curAppVersion = RemoteConfiguration.getCurrentAppVersion()

        val updateState = when {
            !isVersionBelow(curAppVersion) -> UpdateState.SUGGEST
            else -> UpdateState.UPDATED
        }
        return if (!isVersionBelow(minAppVersion)) {
            UpdateState.FORCE
        } else {
            updateState
        }
    }

    // True when the remote version is empty or not newer than the local version
    private fun isVersionBelow(remoteVersion: String): Boolean {
        // Only the first three parts of this local version are ever compared; the fourth is
        // ignored.
        val localVersion = "1.13.1.147".split('.')
        val splitVersion = remoteVersion.split('.')

        // Example with local 1.13.1: remote "1.14" fails the major and minor greater-than checks,
        // and with two parts it fails 13 >= 14, so the result is false (remote is newer). Remote
        // "1.13.1" passes the three-part equality check and returns true.
        return remoteVersion.isEmpty()
                || localVersion[0].toInt() > splitVersion[0].toInt()
                || (localVersion[0].toInt() == splitVersion[0].toInt()
                && localVersion[1].toInt() > splitVersion[1].toInt()
                ) || if (splitVersion.size > 2) {
            // With three or more remote parts, equal major and minor fall back to the third part,
            // where equality counts as not newer.
            localVersion[0].toInt() == splitVersion[0].toInt()
                    && localVersion[1].toInt() == splitVersion[1].toInt()
                    && localVersion[2].toInt() >= splitVersion[2].toInt()
        } else {
            // With two remote parts, an equal major and a local minor at least as high mean not
            // newer.
            localVersion[0].toInt() == splitVersion[0].toInt()
                    && localVersion[1].toInt() >= splitVersion[1].toInt()
        }
    }

    @Suppress("DEPRECATION")
    private fun openPlayStore(context: Context) {
        val appPackageName = context.packageName
        try {
            // The store app's market URI is tried first; if no activity handles it, the same
            // listing opens through the web URL.
            ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")), null)
        } catch (anfe: ActivityNotFoundException) {
            ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")), null)
        }
    }

    /**
     * A non-cancelable dialog is built only for FORCE or SUGGEST, so the user must tap a button.
     * Each tap records an AlertPresentedAction before the callbacks run.
     */
    fun showUpdateDialog(context: Context, state: UpdateState, onSoftUpdate: (Boolean) -> Unit, onHardUpdate: () -> Unit) {
        var alert: AlertDialog? = null
        AlertDialog.Builder(context).apply {
            setTitle(R.string.update_title)
            when (state) {
                UpdateState.FORCE -> {
                    setMessage(String.format(context.getString(R.string.update_force_text),
                        "Giftora").formatMessage())
                    // The tap is tracked, the store opens, and onHardUpdate runs before dismissal.
                    // The tracked message is the resource text passed through formatMessage
                    // without the String.format substitution.
                    setPositiveButton(R.string.update_update_button) { dialog, _ ->
                        lazyStore.bindComponent(AlertPresentedAction(message = context.getString(R.string.update_force_text)
                            .formatMessage(),
                            clickedButton = context.getString(R.string.update_update_button)))
                        openPlayStore(context)
                        onHardUpdate()
                        dialog.dismiss()
                    }
                    setCancelable(false)
                    alert = create()
                }
                UpdateState.SUGGEST -> {
                    setMessage(String.format(context.getString(R.string.update_soft_text),
                        "Giftora").formatMessage())
                    setPositiveButton(R.string.update_update_button) { dialog, _ ->
                        lazyStore.bindComponent(AlertPresentedAction(message = context.getString(R.string.update_soft_text)
                            .formatMessage(),
                            clickedButton = context.getString(R.string.update_update_button)))
                        openPlayStore(context)
                        // onSoftUpdate gets true when the user chose to update and false from the
                        // continue button.
                        onSoftUpdate(true)
                        dialog.dismiss()
                    }
                    setNegativeButton(R.string.continue_button) { dialog, _ ->
                        lazyStore.bindComponent(AlertPresentedAction(message = context.getString(R.string.update_soft_text)
                            .formatMessage(),
                            clickedButton = context.getString(R.string.continue_button)))
                        onSoftUpdate(false)
                        dialog?.dismiss()
                    }
                    setCancelable(false)
                    alert = create()
                }
                else -> {
                    // An up-to-date app needs no dialog.
                }
            }
        }
        // alert stays null for UPDATED, so nothing is shown in that case.
        alert?.show()
    }
}
