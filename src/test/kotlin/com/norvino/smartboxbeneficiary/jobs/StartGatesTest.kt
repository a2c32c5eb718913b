package com.norvino.smartboxbeneficiary.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.os.Build
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.views.onboarding.activities.OnboardingActivity
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.open
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import stubserver.ReplacementServer
import java.util.concurrent.TimeUnit

/**
 * The launcher's startup gates, each set through the Remote Config defaults' values that the app
 * reads: a gate that fails shows its dialog and the app is not routed on.
 */
@RunWith(RobolectricTestRunner::class)
class StartGatesTest {

    private lateinit var server: ReplacementServer
    private val scheduler = TestScheduler()
    private val sdk = Build.VERSION.SDK_INT

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        server = JobTestSupport.start()
        AppPreferences.preferences.edit().remove("has_seen_onboarding").commit()
    }

    @After
    fun tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults)
        AppStoreProvider.store.dispatch(GlobalActions.HasConnectivity(true))
        JobTestSupport.finish(server)
        RxJavaPlugins.setComputationSchedulerHandler(null)
    }

    /** Maintenance on: the maintenance dialog, and no route; its button closes the app. */
    @Test
    fun maintenanceModeShowsItsDialogAndStops() {
        setRemoteDefault("maintenanceModeEnabled", "true")
        val splash = launch()

        val dialog = waitForDialog()
        assertEquals(app.getString(R.string.server_maintenance), message(dialog))
        scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        assertNull(nextScreen(1_000))

        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { splash.isFinishing })
    }

    /** A minAppVersion above the app's version: the forced-update dialog, whose button opens the store page; no route. */
    @Test
    fun minimumVersionAboveTheAppsForcesAnUpdate() {
        setRemoteDefault("minAppVersion", "9.0.0")
        launch()

        val dialog = waitForDialog() as AlertDialog
        assertTrue(message(dialog).startsWith("This version of Giftora is no longer supported"))
        scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        assertNull(nextScreen(1_000))

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val store = nextScreen()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${app.packageName}", store.dataString)
    }

    /** An SDK below the supported level: the deprecated-OS dialog, and no route. */
    @Test
    fun oldAndroidVersionShowsTheDeprecatedDialog() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1)
        launch()
        val dialog = waitForDialog()
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        assertEquals(app.getString(R.string.deprecated_message), message(dialog))
        scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        assertNull(nextScreen(1_000))
    }

    /**
     * No network: the connectivity banner and no route; when the network returns (Merlin's connect callback hands
     * it to the store) the app goes on to its first screen.
     */
    @Test
    fun withoutNetworkTheAppWaitsForItToReturn() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val splash = launch()

        val banner = splash.findViewById<View>(com.norvino.smartboxbeneficiary.R.id.offline_container)
        assertTrue(waitFor { banner.visibility == View.VISIBLE })
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("event disconnected ") })
        scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        assertNull(nextScreen(1_000))

        shadowOf(connectivity).setActiveNetworkInfo(network)
        AppStoreProvider.store.dispatch(GlobalActions.HasConnectivity(true))
        assertEquals(OnboardingActivity::class.java.name, nextScreen()?.component?.className)
    }

    /** Starts the manifest's launcher activity. */
    private fun launch(): Activity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(name) as Class<Activity>, launcher).get()
    }

    private fun waitForDialog(): Dialog {
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()!!
    }

    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message).text.toString()

    /** Remote Config has no server here: a test sets a value through the defaults that the app reads (reset after). */
    private fun setRemoteDefault(key: String, value: String) {
        RemoteConfiguration.getUpdates() // the app's config object reads its defaults once, on first use
        val field = FirebaseRemoteConfig::class.java.getDeclaredField("defaults").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>)[key] = value
    }
}
