/*
 * Follows a booked experience through its detail screen. The box with voucher 200000002 is fetched
 * from BoxService and made the current box. UpcomingExperienceDetailActivity is then opened for
 * that voucher, and its partner name, check-in date, address, phone and cancellable group are
 * checked. Its call, directions, pass and cancellation buttons each start the expected screen,
 * with the dialer and maps intents backed by handlers registered on the package manager. Last,
 * with the locale set to nl_BE and the held policy cleared, CancellationPolicyActivity is expected
 * to load Dutch policy text. setUp swaps the computation scheduler for a TestScheduler, and
 * View.tap advances it before each click.
 */
package com.norvino.smartboxbeneficiary.jobs

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.activitycommands.UpcomingExperienceDetailNavigator
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.logIn
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.ContentActions
import com.norvino.smartboxbeneficiary.state.actions.SettingsActions
import com.norvino.smartboxbeneficiary.views.cancellationpolicy.activities.CancellationPolicyActivity
import com.norvino.smartboxbeneficiary.views.cancellationpolicy.model.CancellationPolicyParameters
import com.norvino.smartboxbeneficiary.views.boxpass.activities.BoxPassActivity
import com.norvino.smartboxbeneficiary.views.upcoming.activities.UpcomingExperienceDetailActivity
import com.norvino.smartboxbeneficiary.views.webview.activities.CancellationPolicyWebviewActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import stubserver.ReplacementServer
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The upcoming (booked) experience of a box, and the cancellation policy it leads to. */
@RunWith(RobolectricTestRunner::class)
class UpcomingBookingTest {

    private lateinit var server: ReplacementServer

    /**
     * Controllers of every screen opened here, in opening order.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** Opens a screen as JobTestSupport does, and closes it after the test (no view model stays subscribed to the store). */
    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent = Intent()): org.robolectric.android.controller.ActivityController<T> =
        JobTestSupport.open(cls, intent).also { screens.add(it) }

    /**
     * Opens a screen from an intent that another screen started, and records it like the screens
     * that open adds.
     */
    private fun openNext(intent: Intent): org.robolectric.android.controller.ActivityController<android.app.Activity> =
        JobTestSupport.openNext(intent).also { screens.add(it) }

    /**
     * Closes the screens newest first; runCatching keeps a throwing controller from stopping the
     * loop.
     */
    private fun closeScreens() = screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    /**
     * Virtual time for the computation scheduler; it moves only when tap advances it.
     */
    private val clock = TestScheduler() // the screens' click throttles

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        // From here on, every computation-scheduler lookup gets clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        logIn()
    }

    @After
    fun tearDown() {
        closeScreens()
        // reset clears every RxJavaPlugins hook, the computation handler included.
        RxJavaPlugins.reset()
        JobTestSupport.finish(server)
    }

    /** A device has a dialer and a maps app: the system answers for them. */
    private fun handled(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent,
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "system.app"; name = "Handler" } })

    private fun View.tap() {
        // Advancing 3 s before each click lets any throttle window of up to 3 s, opened by the
        // previous tap on the clock, run out.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        performClick()
    }

    @Test
    fun upcomingBookingShowsThePartnerAndLeadsToCallDirectionsPassAndCancellation() {
        // blockingGet runs the service call on the test thread; single fails the test unless
        // exactly one returned box has voucher 200000002.
        val boxes = NorvinoApplication.instance.get<BoxService>().retrieveRemoteBoxesInformation().blockingGet()
        // The box goes into the store before the screen opens with the same voucher id in its
        // extras.
        AppStoreProvider.store.dispatch(BoxesActions.UpdateCurrentBox(boxes.single { it.voucherId == "200000002" }))
        val screen = open(UpcomingExperienceDetailActivity::class.java,
            Intent().putExtras(UpcomingExperienceDetailNavigator.createBundle("200000002"))).get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

        // Waits until the name is filled, which means the screen has bound the booking, before the
        // exact values are read.
        assertTrue(waitFor { text(ResourceIds.upcoming_experience_detail_name).isNotEmpty() })
        assertEquals("Nuit au coeur de Gand", text(ResourceIds.upcoming_experience_detail_name))
        // The expected check-in date is counted from today, 20 days ahead, so the assertion holds
        // on any run date.
        assertEquals(LocalDate.now().plusDays(20).toString(), text(ResourceIds.upcoming_experience_detail_checkin_date))
        assertEquals("Korenlei 12, 9000, Gent", text(ResourceIds.upcoming_experience_detail_address_value))
        assertEquals("+3292243150", text(ResourceIds.upcoming_experience_detail_phone_value))
        // cancellable up to three days before the stay
        assertEquals(View.VISIBLE, screen.findViewById<View>(ResourceIds.upcoming_experience_detail_cancelable_group).visibility)

        val dial = Intent(Intent.ACTION_DIAL)
        // Registered before the tap, so a lookup for a handler of the dial intent finds one.
        handled(dial)
        screen.findViewById<View>(ResourceIds.upcoming_experience_detail_call_partner_button).tap()
        val call = nextScreen()!!
        assertEquals(Intent.ACTION_DIAL, call.action)
        // The dial intent carries the phone number shown on screen as a tel: URI.
        assertEquals(Uri.parse("tel:+3292243150"), call.data)

        // The expected directions URL carries the partner's latitude and longitude as its
        // destination; the same intent is registered as handled.
        val maps = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&destination=51.0547,3.7186"))
        handled(maps)
        screen.findViewById<View>(ResourceIds.upcoming_experience_detail_directions_button).tap()
        val directions = nextScreen()!!
        // Only the data is compared, so the action or flags the screen sets do not matter.
        assertEquals(maps.data, directions.data)

        screen.findViewById<View>(ResourceIds.upcoming_experience_detail_pass_button).tap()
        assertEquals(BoxPassActivity::class.java.name, nextScreen()!!.component!!.className)

        screen.findViewById<View>(ResourceIds.upcoming_experience_detail_cancellation_action_button).tap()
        val cancelIntent = nextScreen()!!
        assertEquals(CancellationPolicyWebviewActivity::class.java.name, cancelIntent.component!!.className)
        val cancelPage = openNext(cancelIntent).get()
        val loaded = Uri.parse(shadowOf(cancelPage.findViewById<WebView>(R.id.webview_id)).lastLoadedUrl)
        // Only the path prefix is checked, so the host the URL is built from does not matter.
        assertTrue(loaded.toString(), loaded.path!!.startsWith("/web/booking"))

        // The cancellation policy's text, in the app's language (Dutch here; none held yet: it is loaded)
        AppStoreProvider.store.dispatch(SettingsActions.SetLocale(Locale("nl", "BE")))
        // With no policy held, the policy screen is expected to load one in the store's locale,
        // nl_BE here.
        AppStoreProvider.store.dispatch(ContentActions.ClearCancellationPolicy)
        val policy = open(CancellationPolicyActivity::class.java, Intent().putExtra("CancellationPolicyActivity.cancellationPolicyKey",
            CancellationPolicyParameters("200000002", null, 0f))).get()
        // Passes once the loaded Dutch text is shown.
        assertTrue(waitFor { policy.findViewById<TextView>(ResourceIds.cancellation_policy_text).text.startsWith("Een reservering kan kosteloos") })
    }
}
