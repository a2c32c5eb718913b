/*
 * Checks the drawer's settings screen after a logged-in setUp. The push-notification toggle starts
 * checked, and a tap sends the user to the system's details page for this app. The manage-account
 * row opens SettingsWebviewActivity, whose WebView loads a path under /web/settings. Every screen
 * goes through the local open and openNext, which record its controller so that tearDown can close
 * the screens newest first and only then finish the server.
 */
package com.norvino.smartboxbeneficiary.jobs

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.logIn
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.views.settings.activities.SettingsActivity
import com.norvino.smartboxbeneficiary.views.webview.activities.SettingsWebviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ReplacementServer

/** The settings screen of the drawer: the notifications toggle and the account's web page. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private lateinit var server: ReplacementServer

    /**
     * Controllers of the screens this test opened, oldest first; closeScreens walks the list
     * backwards.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** Opens a screen as JobTestSupport does, and closes it after the test (no view model stays subscribed to the store). */
    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent = Intent()): org.robolectric.android.controller.ActivityController<T> =
        JobTestSupport.open(cls, intent).also { screens.add(it) }

    /**
     * Does the same bookkeeping as open, for a screen named by an intent that an earlier screen
     * started.
     */
    private fun openNext(intent: Intent): org.robolectric.android.controller.ActivityController<android.app.Activity> =
        JobTestSupport.openNext(intent).also { screens.add(it) }

    /**
     * Pauses, stops and destroys each screen, newest first; runCatching swallows an exception from
     * one controller so the others still close.
     */
    private fun closeScreens() = screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        // Each test starts with a session already in place.
        logIn()
    }

    @After
    fun tearDown() {
        // Screens are taken down while the server is still running.
        closeScreens()
        JobTestSupport.finish(server)
    }

    @Test
    fun toggleOpensTheAppSettingsAndManageAccountOpensTheSettingsPage() {
        val settings = open(SettingsActivity::class.java).get()
        val toggle = settings.findViewById<CompoundButton>(ResourceIds.settings_push_notifications_toggle)
        assertTrue("notifications on", toggle.isChecked)

        // Notifications are switched in the system's settings of the app (the device has that page).
        shadowOf(app.packageManager).addResolveInfoForIntent(
            android.content.Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.packageName, null)),
            android.content.pm.ResolveInfo().apply {
                // Gives the package manager an activity that answers the app-details intent, so a
                // lookup for a handler of that intent finds one.
                activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.android.settings"; name = "AppInfo" }
            })
        toggle.performClick()
        val appSettings = nextScreen()!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.action)
        // The data is the package: URI of this app, the same one registered above.
        assertEquals(Uri.parse("package:" + app.packageName), appSettings.data)

        settings.findViewById<View>(ResourceIds.settings_manage_account_container).performClick()
        val webIntent = nextScreen()!!
        assertEquals(SettingsWebviewActivity::class.java.name, webIntent.component!!.className)
        val web = openNext(webIntent).get()
        val loaded = Uri.parse(shadowOf(web.findViewById<WebView>(R.id.webview_id)).lastLoadedUrl)
        // Only the path is checked, so the assertion does not depend on the host the URL is built
        // from.
        assertTrue(loaded.toString(), loaded.path!!.startsWith("/web/settings"))
    }
}
