package com.norvino.smartboxbeneficiary.jobs

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.norvino.smartboxbeneficiary.activitycommands.DeepLinkNavigator
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.logIn
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.open
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.services.fromPreferences
import com.norvino.smartboxbeneficiary.services.save
import com.norvino.smartboxbeneficiary.system.DeepLinkInfo
import com.norvino.smartboxbeneficiary.system.FirebaseCloudMessaging
import com.norvino.smartboxbeneficiary.views.deeplink.activities.DeepLinkActivity
import com.norvino.smartboxbeneficiary.views.splashscreen.activities.SplashscreenActivity
import com.sun.net.httpserver.HttpServer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ReplacementServer
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Push notifications and deep links - a push posts a notification whose tap starts the splash with
 * its link, the splash (or the deep-link screen) opens what the link names, and a new device token
 * keeps the server's push subscription in step.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationsTest {

    private lateinit var server: ReplacementServer
    private val timers = TestScheduler()
    private lateinit var tracking: HttpServer
    private val trackingHits = AtomicInteger()
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        // As on a device, work observed on the main thread runs on the main looper (the view models set LiveData there).
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        // The splash waits for a 10 s timer (computation scheduler): the test drives it.
        RxJavaPlugins.setComputationSchedulerHandler { timers }
        tracking = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/track") { exchange ->
                trackingHits.incrementAndGet()
                exchange.sendResponseHeaders(204, -1)
                exchange.close()
            }
            start()
        }
    }

    @After
    fun tearDown() {
        tracking.stop(0)
        setRemoteConfig("deeplinkToggle", null)
        RxJavaPlugins.setComputationSchedulerHandler(null)
        JobTestSupport.finish(server)
    }

    @Test
    fun pushOfEachTypeOpensItsScreenThroughTheSplash() {
        logIn()
        val trackingUrl = "http://127.0.0.1:${tracking.address.port}/track?id=1"
        val cases = listOf(
            mapOf("type" to "homepage") to "homepage.activities.HomepageActivity",
            // A box not yet looked at opens on its landing screen (NavigationHelper.navigateToBox).
            mapOf("type" to "boxDetails", "boxId" to "200000001") to "landing.activities.LandingActivity",
            mapOf("type" to "boxUpcoming", "boxId" to "200000002") to "upcoming.activities.UpcomingExperienceDetailActivity",
            mapOf("type" to "activityDetails", "boxId" to "200000001", "activityId" to "2002") to
                "upsellactivtydetails.activities.UpsellActivityDetailsActivity"
        )
        cases.forEachIndexed { index, (data, screen) ->
            val tap = receivePush(data + mapOf("title" to "Norvino", "body" to "Your box", "url" to trackingUrl))
            assertEquals(SplashscreenActivity::class.java.name, tap.component?.className)
            assertEquals(data["type"], tap.getStringExtra("type_value"))
            assertEquals(data["boxId"], tap.getStringExtra("boxId"))

            val opened = routeFromSplash(tap)
            assertEquals(data.toString(), "com.norvino.smartboxbeneficiary.views.$screen", opened?.component?.className)
            // The tracking URL of the message is requested once, when its link is followed.
            waitFor { trackingHits.get() >= index + 1 }
            assertEquals(index + 1, trackingHits.get())
        }

        // Push toggle off in Remote Config: no notification.
        notifications.cancelAll()
        setRemoteConfig("pushNotificationsToggle", "false")
        try {
            deliver(mapOf("type" to "homepage", "title" to "Norvino", "body" to "Your box"))
            assertEquals(0, shadowOf(notifications).allNotifications.size)
        } finally {
            setRemoteConfig("pushNotificationsToggle", null)
        }
    }

    @Test
    fun pushTappedWhileLoggedOutOpensTheStartFlow() {
        val tap = receivePush(mapOf("type" to "boxDetails", "boxId" to "200000001", "title" to "Norvino", "body" to "Your box"))
        val opened = routeFromSplash(tap)
        assertEquals("com.norvino.smartboxbeneficiary.views.onboarding.activities.OnboardingActivity", opened?.component?.className)
    }

    @Test
    fun deepLinkScreenOpensTheBoxOrExperienceAndTheToggleOffOpensTheHomepage() {
        logIn()
        val links = listOf(
            DeepLinkInfo.BoxUpcoming("200000002") to "upcoming.activities.UpcomingExperienceDetailActivity",
            DeepLinkInfo.ActivityDetails("200000001", "2002") to "upsellactivtydetails.activities.UpsellActivityDetailsActivity"
        )
        links.forEach { (link, screen) ->
            // The intent that DeepLinkNavigator builds for the splash's DeepLinkHolder event.
            val intent = Intent(app, DeepLinkActivity::class.java).putExtras(DeepLinkNavigator.createBundle(link))
            open(DeepLinkActivity::class.java, intent)
            assertEquals("com.norvino.smartboxbeneficiary.views.$screen", nextScreen()?.component?.className)
        }

        setRemoteConfig("deeplinkToggle", "false")
        val tap = receivePush(mapOf("type" to "boxUpcoming", "boxId" to "200000002", "title" to "Norvino", "body" to "Your box"))
        assertEquals("com.norvino.smartboxbeneficiary.views.homepage.activities.HomepageActivity",
            routeFromSplash(tap)?.component?.className)
    }

    @Test
    fun newTokenSubscribesTheDeviceAndSendsAPendingUnsubscribe() {
        logIn()
        val preferences = app.getSharedPreferences("DeviceTokenPushService", Context.MODE_PRIVATE)
        val service = Robolectric.buildService(FirebaseCloudMessaging::class.java).create().get()

        service.onNewToken("device-token-1")
        waitFor { fromPreferences(preferences).subscribeId != null }
        val subscribed = fromPreferences(preferences)
        assertEquals("device-token-1", subscribed.deviceToken)
        assertNotNull("the server's subscription id", subscribed.subscribeId)

        // The subscription is to end (its id is pending unsubscribe) and the device shows no notifications.
        subscribed.copy(subscribeId = null, unSubscribeId = subscribed.subscribeId).save(preferences)
        shadowOf(notifications).setNotificationsEnabled(false)
        service.onNewToken("device-token-2")
        // The server only accepts the unsubscribe of a subscription it holds; then the id is cleared.
        waitFor { fromPreferences(preferences).unSubscribeId == null }
        assertNull(fromPreferences(preferences).unSubscribeId)
        assertEquals("device-token-2", fromPreferences(preferences).deviceToken)
    }

    /** Delivers a data push to the messaging service as the system does, and returns its notification's tap intent. */
    private fun receivePush(data: Map<String, String>): Intent {
        notifications.cancelAll()
        deliver(data)
        val posted = shadowOf(notifications).allNotifications
        assertEquals(1, posted.size)
        return shadowOf(posted[0].contentIntent).savedIntent
    }

    private fun deliver(data: Map<String, String>) {
        val extras = Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }
        Robolectric.buildService(FirebaseCloudMessaging::class.java, Intent().putExtras(extras)).create().startCommand(0, 1)
    }

    /** Starts the splash with [intent], lets its logo animation end and its 10 s wait run out, and returns where it goes. */
    private fun routeFromSplash(intent: Intent): Intent? {
        shadowOf(app).clearNextStartedActivities()
        open(SplashscreenActivity::class.java, intent)
        waitFor(1_000) { false }
        timers.advanceTimeBy(10, TimeUnit.SECONDS)
        return nextScreen()
    }

    /** Sets a Remote Config default for this test (null: back to the app's XML default). */
    @Suppress("UNCHECKED_CAST")
    private fun setRemoteConfig(key: String, value: String?) {
        val field = FirebaseRemoteConfig::class.java.getDeclaredField("defaults").apply { isAccessible = true }
        val defaults = field.get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>
        if (value != null) {
            saved.putIfAbsent(key, defaults[key])
            defaults[key] = value
        } else if (saved.containsKey(key)) {
            saved.remove(key)?.let { defaults[key] = it } ?: defaults.remove(key)
        }
    }

    private val saved = mutableMapOf<String, String?>()
}
