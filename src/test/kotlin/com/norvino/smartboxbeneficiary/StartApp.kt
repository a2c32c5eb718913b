package com.norvino.smartboxbeneficiary

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import com.norvino.smartboxbeneficiary.system.LocaleManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.ReplacementServer

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`): the replacement server on the app's
 * base_url port, then the app as Android starts it here - the manifest's application class (which
 * Robolectric has created and started before this runs), then the launcher activity - printing what
 * the app shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = ReplacementServer().start(8089)
        try {
            val app = RuntimeEnvironment.getApplication()
            println("Replacement server: ${server.baseUrl}")
            println("Application: ${app.javaClass.name} started (Koin ${if (KoinContextHandler.getOrNull() != null) "up" else "down"}), " +
                    "locale ${LocaleManager.getSelectedLocale()}")
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val activity = app.packageManager.queryIntentActivities(launcher, 0).firstOrNull()?.activityInfo
            if (activity == null) {
                println("Launcher activity: none in the manifest yet (the screens come with their issues); " +
                        "the app shows no screen")
                return
            }
            val controller = Robolectric.buildActivity(Class.forName(activity.name).asSubclass(android.app.Activity::class.java),
                launcher.setClassName(app, activity.name)).setup()
            println("Launcher activity: ${activity.name}")
            printTexts(controller.get().window.decorView)
        } finally {
            server.stop()
        }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
