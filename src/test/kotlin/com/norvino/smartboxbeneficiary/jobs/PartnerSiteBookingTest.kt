/*
 * Drives the partner-site booking flow under Robolectric against a stub server. The boxes are
 * fetched from the box service, box 200000001 is made current in the store, its stay details are
 * opened, and the card is tapped. The next started intent is then opened as the booking web view.
 * Screens opened through the local helpers are recorded so that tearDown can close them, newest
 * first, before the server is finished. The web view's last loaded URL is checked, fetched and its
 * page read.
 */
package com.norvino.smartboxbeneficiary.jobs

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.activitycommands.StayBoxDetailsCommand
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.logIn
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.views.boxdetails.activities.StayBoxDetailsActivity
import com.norvino.smartboxbeneficiary.views.homepage.activities.HomepageActivity
import com.norvino.smartboxbeneficiary.views.webview.activities.BookingWebviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ReplacementServer
import java.net.URL

/** A box booked on the partner's site: its details' button opens the booking web page of the box. */
@RunWith(RobolectricTestRunner::class)
class PartnerSiteBookingTest {

    private lateinit var server: ReplacementServer

    /**
     * Every screen opened through open or openNext, in opening order.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** Opens a screen as JobTestSupport does, and closes it after the test (no view model stays subscribed to the store). */
    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent = Intent()): org.robolectric.android.controller.ActivityController<T> =
        JobTestSupport.open(cls, intent).also { screens.add(it) }

    private fun openNext(intent: Intent): org.robolectric.android.controller.ActivityController<android.app.Activity> =
        JobTestSupport.openNext(intent).also { screens.add(it) }

    /**
     * Reversed so screens opened later are destroyed before those that started them. runCatching
     * keeps one failing lifecycle call from stopping the rest.
     */
    private fun closeScreens() = screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        logIn()
    }

    @After
    fun tearDown() {
        closeScreens()
        JobTestSupport.finish(server)
    }

    @Test
    fun boxButtonOpensTheBookingPageOfTheBoxAndClosingReturnsHome() {
        val boxes = NorvinoApplication.instance.get<BoxService>().retrieveRemoteBoxesInformation().blockingGet()
        // single fails the test unless exactly one fetched box has this voucher id.
        val box = boxes.single { it.voucherId == "200000001" }
        AppStoreProvider.store.dispatch(BoxesActions.UpdateCurrentBox(box))
        val details = open(StayBoxDetailsActivity::class.java,
            Intent().putExtras(StayBoxDetailsCommand.createArguments("200000001", "P200"))).get()
        details.findViewById<View>(ResourceIds.box_details_card).performClick()

        val webIntent = nextScreen()!!
        assertEquals(BookingWebviewActivity::class.java.name, webIntent.component!!.className)
        val web = openNext(webIntent).get()
        // The shadow records the URL last given to the web view to load.
        val loaded = shadowOf(web.findViewById<WebView>(R.id.webview_id)).lastLoadedUrl
        // The loaded URL is the failure message, so a mismatch shows what was actually loaded.
        assertTrue(loaded, loaded.startsWith(box.bookingUrl!!))
        assertEquals("webview", Uri.parse(loaded).getQueryParameter("app_tenv"))
        // the page the web view shows: the booking page of this box
        val page = URL(loaded).readText()
        // readText fetches the loaded URL over HTTP, so the stub server must serve this page, and
        // the page must name this box's voucher.
        assertTrue(page, page.contains("Coffret 200000001"))

        web.findViewById<View>(ResourceIds.activity_webview_button_close).performClick()
        // Closing the web view starts the homepage as the next screen.
        assertEquals(HomepageActivity::class.java.name, nextScreen()!!.component!!.className)
    }
}
