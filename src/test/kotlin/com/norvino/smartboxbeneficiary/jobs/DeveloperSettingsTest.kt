/*
 * Drives the debug environment screen through its views. A save with only the email filled must
 * show the error toast. A full save, with spinner position 0, an email, a password and the bypass
 * box checked, must show the success toast. The stored values are then read back through
 * CredentialsProvider, DevToolsEnvironment and AppPreferences. Once the test's own URL is cleared,
 * the base URL must be the first entry of the base_url array.
 */
package com.norvino.smartboxbeneficiary.jobs

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.devtools.CredentialsProvider
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.environment.EnvironmentViewModel
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.open
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.views.environment.activities.EnvironmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.ReplacementServer

/**
 * The developer settings screen (debug), opened by an explicit intent, stores the chosen backend
 * environment, its test credentials and the attestation bypass; the clients then use that
 * environment's base URL.
 */
@RunWith(RobolectricTestRunner::class)
class DeveloperSettingsTest {

    /**
     * Created in setUp and finished in tearDown, so each test runs against its own server.
     */
    private lateinit var server: ReplacementServer

    @Before
    fun setUp() {
        server = JobTestSupport.start()
    }

    @After
    fun tearDown() {
        // Clears what the save wrote, so the stored environment, credentials and bypass flag do
        // not carry over into other tests that read the same preferences.
        AppPreferences.preferences.edit().clear().commit()
        JobTestSupport.finish(server)
    }

    @Test
    fun savedEnvironmentCredentialsAndBypassAreStoredAndUsed() {
        val screen = open(EnvironmentActivity::class.java).get()
        val save = screen.findViewById<View>(ResourceIds.dev_settings_button_save)
        // Saving with the password missing: the error message.
        screen.findViewById<EditText>(ResourceIds.dev_settings_editText_email).setText("dev@example.be")
        save.performClick()
        // The condition never holds, so the call only gives the click's queued work time to run
        // before the latest toast is read. Its result is ignored.
        waitFor(300) { false }
        assertEquals("There was an error.", ShadowToast.getTextOfLatestToast())

        // Position 0 is picked so that the checks below can compare against environment id 0 and
        // the first base_url entry.
        screen.findViewById<Spinner>(ResourceIds.dev_endpoint_spinner).setSelection(0)
        waitFor(300) { false }
        screen.findViewById<EditText>(ResourceIds.dev_settings_editText_email).setText("dev@example.be")
        screen.findViewById<EditText>(ResourceIds.dev_settings_editText_password).setText("devsecret")
        screen.findViewById<CheckBox>(ResourceIds.dev_settings_cb_attestation).isChecked = true
        save.performClick()
        waitFor(300) { false }
        assertEquals("Saved successfully.", ShadowToast.getTextOfLatestToast())

        // Read back with 0, the spinner position picked above, so a save under another position
        // would not match.
        assertEquals(CredentialsProvider.Credentials("dev@example.be", "devsecret"), CredentialsProvider.loadCredentials(app, 0))
        assertEquals(0, DevToolsEnvironment.getEnvironmentId(app))
        assertTrue(AppPreferences.preferences.getBoolean(EnvironmentViewModel.SHOULD_BYPASS_ATTESTATION_KEY, false))
        // Without a test's own server URL, the clients take the chosen environment's base URL.
        DevToolsEnvironment.setBaseUrl(null)
        // Entry 0 of base_url pairs with the environment id 0 asserted above.
        assertEquals(app.resources.getStringArray(R.array.base_url)[0], DevToolsEnvironment.getBaseUrl(app))
    }
}
