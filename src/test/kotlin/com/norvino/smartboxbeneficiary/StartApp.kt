package com.norvino.smartboxbeneficiary

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import devliving.online.securedpreferencestore.DefaultRecoveryHandler
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import com.norvino.smartboxbeneficiary.system.LocaleManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.ReplacementServer
import java.time.Duration

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`): the replacement server on the app's
 * base_url port, then the app as Android starts it here - the manifest's application class (which
 * Robolectric has created and started before this runs), then the launcher activity - printing what
 * the app shows, then the screen that the launcher routes to on its own.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = ReplacementServer().start(8089)
        try {
            val app = RuntimeEnvironment.getApplication()
            // On a device the app's configurator opens the secured store; under Robolectric it skips it.
            SecuredPreferenceStore.init(app, "SPS_file", null, null, DefaultRecoveryHandler())
            println("Replacement server: ${server.baseUrl}")
            println("Application: ${app.javaClass.name} started (Koin ${if (KoinContextHandler.getOrNull() != null) "up" else "down"}), " +
                    "locale ${LocaleManager.getSelectedLocale()}")
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val activity = app.packageManager.queryIntentActivities(launcher, 0).firstOrNull()?.activityInfo
            if (activity == null) {
                println("Launcher activity: none in the manifest")
                return
            }
            val controller = Robolectric.buildActivity(Class.forName(activity.name).asSubclass(android.app.Activity::class.java),
                launcher.setClassName(app, activity.name)).setup()
            println("Launcher activity: ${activity.name}")
            printTexts(controller.get().window.decorView)
            // The launcher routes on its own once its setup and timers are done.
            val next = nextScreen(app)
            if (next == null) {
                println("It routed nowhere within 30 s")
                return
            }
            val nextController = Robolectric.buildActivity(Class.forName(next.component!!.className)
                .asSubclass(android.app.Activity::class.java), next).setup()
            println("Routed to: ${next.component!!.className}")
            printTexts(nextController.get().window.decorView)
        } finally {
            server.stop()
        }
    }

    private fun nextScreen(app: android.app.Application): Intent? {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
