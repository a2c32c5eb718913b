/*
 * Resolves the launcher intent through the package manager to check that the manifest has exactly
 * one launcher activity and that it is SplashscreenActivity. Robolectric then starts it, and
 * nextScreen waits for the next activity it starts; on a first run that should be
 * OnboardingActivity. The stub backend serves any requests made during startup, and the finally
 * block stops it even when an assertion fails.
 */
package com.norvino.smartboxbeneficiary.views

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.views.onboarding.activities.OnboardingActivity
import com.norvino.smartboxbeneficiary.views.splashscreen.activities.SplashscreenActivity
import devliving.online.securedpreferencestore.DefaultRecoveryHandler
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.ReplacementServer
import java.time.Duration

/** The manifest's launcher opens, and on a first run routes on its own to the onboarding. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun launcherRoutesAFirstRunToTheOnboarding() {
        val app: Application = RuntimeEnvironment.getApplication()
        SecuredPreferenceStore.init(app, "SPS_file", null, null, DefaultRecoveryHandler())
        val server = ReplacementServer().start()
        try {
            DevToolsEnvironment.setBaseUrl(server.baseUrl)
            // The store is shared across tests, so logging out removes any session an earlier test
            // left.
            AppStoreProvider.store.dispatch(AuthenticationActions.logout()) // a first run: no session
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            // single() fails if no activity or more than one activity answers the launcher intent.
            val entry = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
            assertEquals(SplashscreenActivity::class.java.name, entry.name)
            // setClassName makes the intent explicit. setup() drives the activity through create,
            // start and resume.
            Robolectric.buildActivity(SplashscreenActivity::class.java, launcher.setClassName(app, entry.name)).setup()
            assertEquals(OnboardingActivity::class.java.name, nextScreen(app)?.component?.className)
        } finally {
            server.stop()
        }
    }

    /**
     * Returns the first activity the app starts, or null after 30 s. A null makes the assertion
     * fail with a missing screen.
     */
    private fun nextScreen(app: Application): Intent? {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 200 ms on each turn, so delayed posts fire. The
            // sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }
}
