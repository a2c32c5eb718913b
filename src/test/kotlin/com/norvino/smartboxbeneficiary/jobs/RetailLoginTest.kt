/*
 * Drives the retail login end to end through Robolectric screens: a long press on the
 * register-or-login logo opens the retail login, whose button stays off for a 4-character ID. The
 * ID 99999 shows the retail_login_13web_error text and leaves retail mode off. The ID 10001 opens
 * the retail homepage, sets the store's retail state and saves the ID under retailId in the
 * secured preference store. After a logout, a relaunch through the splash reads that saved ID
 * back. setUp sends RxJava's computation scheduler to a TestScheduler, so the splash's timers fire
 * only when the test advances them, and tearDown undoes this and removes the saved ID.
 */
package com.norvino.smartboxbeneficiary.jobs

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.open
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.openNext
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.state
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.views.registerboxlogin.activities.RegisterBoxLoginActivity
import com.norvino.smartboxbeneficiary.views.retailhomepage.activities.RetailHomepageActivity
import com.norvino.smartboxbeneficiary.views.retaillogin.activities.RetailLoginActivity
import com.norvino.smartboxbeneficiary.views.splashscreen.activities.SplashscreenActivity
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.ReplacementServer
import java.util.concurrent.TimeUnit

/**
 * A shop assistant long-presses the start screen's logo and logs in with the shop's ID; the app
 * goes on in retail mode, also when started again.
 */
@RunWith(RobolectricTestRunner::class)
class RetailLoginTest {

    private lateinit var server: ReplacementServer
    /**
     * Virtual clock: time passes on it only through advanceTimeBy, as in the relaunch step at the
     * end of the test.
     */
    private val timers = TestScheduler()

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        // Every computation-scheduler lookup now returns timers, so delays and timeouts built on
        // it wait for the test instead of real time.
        RxJavaPlugins.setComputationSchedulerHandler { timers }
    }

    @After
    fun tearDown() {
        // The successful login writes retailId; if it were left behind, a later splash launch
        // would find it and resume retail mode.
        SecuredPreferenceStore.getSharedInstance().edit().remove("retailId").commit()
        // Passing null restores RxJava's default computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(null)
        JobTestSupport.finish(server)
    }

    @Test
    fun retailerIdTurnsRetailModeOnAndTheNextStartResumesIt() {
        val start = open(RegisterBoxLoginActivity::class.java).get()
        start.findViewById<View>(ResourceIds.register_login_logo).performLongClick()
        val loginIntent = nextScreen()
        assertEquals(RetailLoginActivity::class.java.name, loginIntent?.component?.className)

        val login = openNext(loginIntent!!).get()
        val input = login.findViewById<EditText>(ResourceIds.retail_login_input_id)
        val button = login.findViewById<Button>(ResourceIds.retail_login_button)
        val inputLayout = login.findViewById<TextInputLayout>(ResourceIds.retail_login_input_layout_id)

        input.setText("1234")
        // Waits the full 500 ms with a condition that never holds, so the disabled check runs only
        // after the screen has had time to react to the 4-character ID.
        waitFor(500) { false }
        assertFalse("an ID of 4 characters", button.isEnabled)

        input.setText("99999")
        // Five characters is the shortest length tried that enables the button: 1234 kept it off,
        // 99999 turns it on.
        assertTrue("an ID of 5 characters", waitFor { button.isEnabled })
        button.performClick()
        waitFor { inputLayout.error != null }
        assertEquals(app.getString(R.string.retail_login_13web_error), inputLayout.error?.toString())
        // The refused ID must leave retail mode off in the store.
        assertFalse(state.authentication.isRetailMode)

        input.setText("10001")
        button.performClick()
        assertEquals(RetailHomepageActivity::class.java.name, nextScreen()?.component?.className)
        assertTrue(state.authentication.isRetailMode)
        assertEquals("10001", state.authentication.retailUrn)
        // The accepted ID is persisted under retailId, and the relaunch below depends on it.
        assertEquals("10001", SecuredPreferenceStore.getSharedInstance().getString("retailId", null))

        // Started again (a new process: no session in the store), the splash resumes retail mode.
        AppStoreProvider.store.dispatch(AuthenticationActions.Logout)
        // With no session in the store and retailId still saved, the splash is expected to route
        // by the saved ID.
        open(SplashscreenActivity::class.java)
        waitFor(1_000) { false }
        // Advancing 10 s of virtual time fires any computation-scheduler delay of up to that
        // length that the splash started during the wait above.
        timers.advanceTimeBy(10, TimeUnit.SECONDS)
        assertEquals(RetailHomepageActivity::class.java.name, nextScreen()?.component?.className)
        assertTrue(state.authentication.isRetailMode)
    }
}
