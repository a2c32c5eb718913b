package com.norvino.smartboxbeneficiary.jobs

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.AuthenticationState
import devliving.online.securedpreferencestore.DefaultRecoveryHandler
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.ReplacementServer
import java.time.Duration

/**
 * What the job tests share: the app's secured store, the replacement server in-process with the app's clients
 * pointed at it, a session for anna, and waiting for the screen that the app starts next.
 * Each test class calls [start] in @Before and [finish] in @After (the app store is static: it outlives a test).
 */
object JobTestSupport {

    const val ANNA = "anna@example.be"
    const val ANNA_PASSWORD = "secret1"

    val app: Application get() = RuntimeEnvironment.getApplication()
    val state: NorvinoState get() = AppStoreProvider.store.state as NorvinoState

    fun start(): ReplacementServer {
        SecuredPreferenceStore.init(app, "SPS_file", null, null, DefaultRecoveryHandler())
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val server = ReplacementServer().start()
        DevToolsEnvironment.setBaseUrl(server.baseUrl)
        return server
    }

    fun finish(server: ReplacementServer) {
        closeScreens()
        AppStoreProvider.store.dispatch(AuthenticationActions.logout())
        AppStoreProvider.store.dispatch(BoxesActions.ClearAllBoxes) // as the drawer's log out does
        server.stop()
        RxAndroidPlugins.reset()
    }

    fun logIn(email: String = ANNA, password: String = ANNA_PASSWORD) {
        AppStoreProvider.store.dispatch(AuthenticationActions.loginAction(email, password))
        waitFor { state.authentication.status != AuthenticationState.AuthState.LOGGING_IN }
        assertEquals(AuthenticationState.AuthState.LOGGED_IN, state.authentication.status)
    }

    /** Idles the main looper (and waits for the app's background work) until [done] or [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** The next activity intent that the app starts, waiting for background work up to [timeoutMs]. */
    fun nextScreen(timeoutMs: Long = 10_000): Intent? {
        var next: Intent? = null
        waitFor(timeoutMs) { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next
    }

    /** Opens [cls] with [intent] through its whole start (created, started, resumed, visible). */
    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): ActivityController<T> =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).also { opened += it }.setup()

    private val opened = mutableListOf<ActivityController<*>>()

    /** Ends each screen that [open] started and that is still alive: none stays subscribed to the static store. */
    private fun closeScreens() {
        opened.asReversed().forEach { screen ->
            runCatching {
                val state = (screen.get() as? LifecycleOwner)?.lifecycle?.currentState ?: return@runCatching
                if (state == Lifecycle.State.DESTROYED) return@runCatching
                if (state.isAtLeast(Lifecycle.State.RESUMED)) screen.pause()
                if (state.isAtLeast(Lifecycle.State.STARTED)) screen.stop()
                screen.destroy()
            }
        }
        opened.clear()
    }

    /** The values that a Remote Config fetch would have activated (the stand-in keeps them over its defaults). */
    @Suppress("UNCHECKED_CAST")
    fun remoteConfigValues(): MutableMap<String, String> =
        FirebaseRemoteConfig::class.java.getDeclaredField("activated").apply { isAccessible = true }
            .get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>

    /** Opens the screen that [intent] (as the app started it) names. */
    @Suppress("UNCHECKED_CAST")
    fun openNext(intent: Intent): ActivityController<Activity> =
        open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}
