/*
 * Drives the box options screens end to end under Robolectric, against a stub server started for
 * each test. setUp starts the server, moves the main-thread Rx scheduler onto the main looper and
 * waits for remote configuration to arrive. tearDown clears overridden config values, empties the
 * boxes in the shared store and stops the server. Each test logs in, reaches the options screen
 * through the homepage and the box details, and reads the options back as title/enabled pairs from
 * a laid-out RecyclerView. Toggles are changed in remoteConfigValues before a screen is opened, so
 * the value present when an activity is created decides what it shows.
 */
package com.norvino.smartboxbeneficiary.jobs

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.activitycommands.BoxOptionsCommand
import com.norvino.smartboxbeneficiary.activitycommands.HomepageNavigator
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.finish
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.logIn
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.open
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.openNext
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.start
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.state
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.isInactive
import com.norvino.smartboxbeneficiary.views.boxoptions.activities.BoxOptionsActivity
import com.norvino.smartboxbeneficiary.views.favourites.activities.FavouritesActivity
import com.norvino.smartboxbeneficiary.views.boxpass.activities.BoxPassActivity
import com.norvino.smartboxbeneficiary.views.homepage.activities.HomepageActivity
import com.norvino.smartboxbeneficiary.views.selfredeempermissions.activities.SelfRedeemPermissionsActivity
import com.norvino.smartboxbeneficiary.views.webview.activities.ExchangeWebviewActivity
import android.os.Looper
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.remoteConfigValues
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.ReplacementServer
import java.net.HttpURLConnection
import java.net.URL

/** A box's options (from its details), its exchange web page, and its pass. */
@RunWith(RobolectricTestRunner::class)
class BoxOptionsTest {

    /**
     * Created in setUp and handed to finish in tearDown; tests also read its baseUrl to build the
     * registration request and the URLs the web view client is asked about.
     */
    private lateinit var server: ReplacementServer

    @Before
    fun setUp() {
        server = start()
        // LiveData values set after observeOnMain: on the main looper, as on a device
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        // Both the result and the error of the fetch are ignored here; readiness is checked on the
        // next line instead.
        RemoteConfiguration.fetchConfig().subscribe({}, {}) // as the app's start does
        // Blocks until the updates LiveData holds a value, so no screen opened by a test reads
        // toggles before they are loaded.
        JobTestSupport.waitFor { RemoteConfiguration.getUpdates().value != null }
    }

    @After
    fun tearDown() {
        // Without this, a toggle a test left at "false" (for example after a failed assertion)
        // would carry into the next test.
        remoteConfigValues().clear()
        AppStoreProvider.store.dispatch(BoxesActions.ClearAllBoxes) // the store outlives the test
        finish(server)
    }

    @Test
    fun boxOptionsFollowTheTogglesAndTheBoxAndExchangeTheBox() {
        logIn()
        // Must come after logIn, since registerOnServer reads the logged-in token from the store.
        registerOnServer("100000004", "444") // P600, a non-stay box
        // Leaves 200000001 as the box whose options are shown; the first assertion waits because
        // rows appear only after the screen's data arrives.
        val options = openOptionsFromBoxDetails("200000001")
        val list = options.findViewById<RecyclerView>(ResourceIds.box_options_content_recycler_view)
        // P200 is mixed, so no favourites; not booked, with an exchange link: exchange is offered
        assertTrue("shown ${shown(list)} box ${state.boxes.getCurrentBox()?.voucherId} ${state.boxes.getCurrentBox()?.exchangeUrl}",
            waitFor { shown(list) == listOf(VIEW_PASS to true, FIND to true, EXCHANGE to true) })

        // the exchange web page: its cancel path goes home and leaves the box as it was
        option(list, EXCHANGE).performClick()
        // nextScreen gives the intent that the click started; only the class name is checked
        // before the screen is built from it.
        val exchange = nextScreen()!!
        assertEquals(ExchangeWebviewActivity::class.java.name, exchange.component?.className)
        // The same exchange intent is opened twice, here and below, so the cancel and success
        // paths each get a fresh web view screen.
        val cancelled = openNext(exchange).get()
        assertTrue(waitFor { cancelled.findViewById<WebView>(R.id.webview_id) != null })
        val webView = cancelled.findViewById<WebView>(R.id.webview_id)
        assertTrue(shadowOf(webView).lastLoadedUrl!!.contains("/web/exchange/200000001"))
        // A true result means the client handles the cancel URL itself rather than loading it,
        // which here starts the homepage.
        assertTrue(shadowOf(webView).webViewClient!!.shouldOverrideUrlLoading(webView, "${server.baseUrl}web/exchange/cancel"))
        assertEquals(HomepageActivity::class.java.name, nextScreen()?.component?.className)
        // Cancelling must not touch the box: it is still active in the store.
        assertFalse(state.boxes.boxes.getValue("200000001").isInactive())
        // its success page, then its close button: the box is inactive
        val succeeded = openNext(exchange).get()
        assertTrue(waitFor { succeeded.findViewById<WebView>(R.id.webview_id) != null })
        val successView = succeeded.findViewById<WebView>(R.id.webview_id)
        // The success URL returns false, so the web view loads it; the box only turns inactive
        // after the close button below is clicked.
        assertFalse(shadowOf(successView).webViewClient!!.shouldOverrideUrlLoading(successView, "${server.baseUrl}web/exchange/success"))
        succeeded.findViewById<View>(ResourceIds.activity_webview_button_close).performClick()
        assertEquals(HomepageActivity::class.java.name, nextScreen()?.component?.className)
        assertTrue(state.boxes.boxes.getValue("200000001").isInactive())

        // the expired box: only its pass is usable; the booked box: no exchange; a toggle off: no such option
        assertEquals(listOf(VIEW_PASS to true, FIND to false, EXCHANGE to false), optionsOf("200000004"))
        // A booked box lists no exchange row at all, while the expired one above lists it
        // disabled; the lists are compared in order.
        assertEquals(listOf(VIEW_PASS to true, FIND to true), optionsOf("200000002"))
        // Set before optionsOf opens the screen, so that screen is created without the find row;
        // cleared right after so later calls see defaults.
        remoteConfigValues()["moreOptionsFindExperiencesFeatureToggle"] = "false"
        assertEquals(listOf(VIEW_PASS to true, EXCHANGE to true), optionsOf("200000003"))
        remoteConfigValues().clear()

        // a non-stay box also offers its favourites, which open the favourites screen
        assertEquals(listOf(VIEW_PASS to true, FIND to true, FAVOURITES to true, EXCHANGE to true), optionsOf("100000004"))
        // lastOptions is the list kept by the optionsOf call just above.
        option(lastOptions!!, FAVOURITES).performClick()
        assertEquals(FavouritesActivity::class.java.name, nextScreen()?.component?.className)
    }

    @Test
    fun boxPassShowsTheVoucherFlipsSharesAndAsksForLocationToSelfRedeem() {
        logIn()
        val options = openOptionsFromBoxDetails("200000001")
        val list = options.findViewById<RecyclerView>(ResourceIds.box_options_content_recycler_view)
        assertTrue(waitFor { shown(list).isNotEmpty() })
        option(list, VIEW_PASS).performClick()
        val passIntent = nextScreen()!!
        assertEquals(BoxPassActivity::class.java.name, passIntent.component?.className)
        val pass = openNext(passIntent).get() as BoxPassActivity

        // the partner page: the number and a barcode made from it
        assertTrue(waitFor { pass.findViewById<TextView>(ResourceIds.box_pass_partner_voucher_number)?.text?.toString() == "200000001" })
        // A BitmapDrawable with a nonzero width shows a barcode image was actually produced for
        // the number.
        val barcode = pass.findViewById<ImageView>(ResourceIds.box_pass_partner_barcode).drawable
        assertTrue(barcode is BitmapDrawable && barcode.bitmap.width > 0)
        // flip: the back with the voucher and its code
        assertEquals(View.GONE, pass.findViewById<View>(ResourceIds.box_pass_back_include).visibility)
        pass.findViewById<View>(ResourceIds.box_pass_flip_button).performClick()
        assertEquals(View.VISIBLE, pass.findViewById<View>(ResourceIds.box_pass_back_include).visibility)
        assertEquals("123", pass.findViewById<TextView>(ResourceIds.box_pass_back_confirmation_number).text.toString())
        Thread.sleep(2100) // the pass's buttons pass one click per 2 s
        // share: an image of the pass, handed to the share sheet
        pass.findViewById<View>(ResourceIds.box_pass_share_button).performClick()
        val chooser = nextScreen()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/png", share.type)
        assertEquals("content", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
        // A second pause, so the self-redeem click below is not swallowed by the same 2 s limit.
        Thread.sleep(2100)

        // self-redeem: its page is there (selfRedeemToggle); without the location permission, the permission screen
        assertEquals(View.VISIBLE, pass.findViewById<View>(ResourceIds.box_pass_partner_tab_layout).visibility)
        // Page 1 is the self-redeem page; its button exists only once the pager has created that
        // page, hence the wait.
        pass.findViewById<ViewPager>(ResourceIds.box_pass_partner_view_pager).currentItem = 1
        assertTrue(waitFor { pass.findViewById<View>(ResourceIds.box_pass_self_redeem_button) != null })
        pass.findViewById<View>(ResourceIds.box_pass_self_redeem_button).performClick()
        // Robolectric records the last permission request, and the test answers it directly with
        // onRequestPermissionsResult instead of through a dialog.
        val asked = shadowOf(pass).lastRequestedPermission
        assertNotNull(asked)
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        // A denial leads to the permission screen rather than self-redeem.
        pass.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(SelfRedeemPermissionsActivity::class.java.name, nextScreen()?.component?.className)
        // allowed: the acceptance is tracked under its own name
        pass.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Analytics events are checked through what is logged under the FirebaseAnalytics tag and
        // captured by ShadowLog.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("event location_services_acceptance ") &&
            "event_category=Location Services Acceptance" in it.msg })

        // Turned off before a new pass screen is created from a copy of the same intent; tearDown
        // clears it afterwards.
        remoteConfigValues()["selfRedeemToggle"] = "false"
        val withoutSelfRedeem = open(BoxPassActivity::class.java, Intent(passIntent)).get()
        assertEquals(View.GONE, withoutSelfRedeem.findViewById<View>(ResourceIds.box_pass_partner_tab_layout).visibility)
        // and no swipe reaches the self-redeem page
        assertEquals(1, withoutSelfRedeem.findViewById<ViewPager>(ResourceIds.box_pass_partner_view_pager).adapter!!.count)
    }

    /** Opens the box's details from the homepage (no landing page), then its options from the menu. */
    private fun openOptionsFromBoxDetails(voucher: String): BoxOptionsActivity {
        // Makes the row click go straight to the box details; removed once the details are open so
        // later screens see the default.
        remoteConfigValues()["voucherStayLandingPageToggle"] = "false"
        val home = open(HomepageActivity::class.java, Intent().putExtras(HomepageNavigator.createBundle(null, null)))
        val boxes = home.get().findViewById<RecyclerView>(ResourceIds.homepage_boxlist)
        val refreshing = home.get().findViewById<SwipeRefreshLayout>(ResourceIds.homepage_pull_to_refresh)
        // Waits for the pull-to-refresh to end as well as for the row, so the click does not land
        // on a list that is still being replaced.
        assertTrue(waitFor { !refreshing.isRefreshing && rows(boxes).any { it.text(ResourceIds.rv_box_active_voucher) == voucher } })
        rows(boxes).first { it.text(ResourceIds.rv_box_active_voucher) == voucher }.performClick()
        val details = openNext(nextScreen()!!).get()
        // Takes the homepage activity through pause, stop and destroy, so only the details and
        // later screens stay alive.
        home.pause().stop().destroy()
        remoteConfigValues().remove("voucherStayLandingPageToggle")
        // Clicks the menu item through the Robolectric shadow; no toolbar view is touched.
        shadowOf(details).clickMenuItem(ResourceIds.action_favourites_box_details_options_menu)
        val next = nextScreen()!!
        assertEquals(BoxOptionsActivity::class.java.name, next.component?.className)
        return openNext(next).get() as BoxOptionsActivity
    }

    /** The options that the options screen of [voucher] (as the current box) shows. */
    private fun optionsOf(voucher: String): List<Pair<String, Boolean>> {
        // The current box is dispatched before the screen opens, because the options screen is
        // shown for the current box.
        AppStoreProvider.store.dispatch(BoxesActions.UpdateCurrentBox(state.boxes.boxes.getValue(voucher)))
        val product = state.boxes.boxes.getValue(voucher).productId
        val options = open(BoxOptionsActivity::class.java, Intent().putExtras(BoxOptionsCommand.buildArguments(voucher, false, product, null))).get()
        val list = options.findViewById<RecyclerView>(ResourceIds.box_options_content_recycler_view)
        lastOptions = list
        // The condition is always false, so this always runs the full 2000 ms: a fixed pause,
        // since the expected list is not known here to wait on.
        waitFor(2000) { false }
        return shown(list)
    }

    /**
     * Set by optionsOf so a test can click a row of the last options screen it opened.
     */
    private var lastOptions: RecyclerView? = null

    /** Registers a voucher to the logged-in user on the server, as another of her devices would. */
    private fun registerOnServer(voucher: String, pin: String) {
        // Posts the voucher and PIN as JSON with the logged-in user's bearer token; brand and
        // country are fixed in the body.
        val connection = URL("${server.baseUrl}v1/beneficiary/vouchers").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Authorization", "Bearer ${state.authentication.token!!.token}")
        connection.outputStream.use {
            it.write("""{"voucherCode":"$voucher","brand":"Cadeaubox","country":"fr","confirmationCode":"$pin"}""".toByteArray())
        }
        // 201 is the only accepted answer; anything else fails the test before any screen is
        // opened.
        assertEquals(201, connection.responseCode)
    }

    /**
     * The row order is the screen's order, so equality with listOf checks order as well as titles
     * and enabled states.
     */
    private fun shown(list: RecyclerView): List<Pair<String, Boolean>> = rows(list).map {
        it.text(ResourceIds.box_options_action_item_title) to it.findViewById<View>(ResourceIds.box_options_action_item_background).isEnabled
    }

    /**
     * single fails the test if no row, or more than one row, has the title; the clickable part is
     * the row's background view.
     */
    private fun option(list: RecyclerView, title: String): View =
        rows(list).single { it.text(ResourceIds.box_options_action_item_title) == title }.findViewById(ResourceIds.box_options_action_item_background)

    private fun rows(list: RecyclerView): List<View> {
        // A fixed 1080 × 20000 px layout pass lays out the rows as children, since nothing else
        // lays the list out in a test; the tall height is meant to fit every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        list.itemAnimator?.endAnimations() // no row that a change is replacing
        // Only laid-out children are returned, in adapter order from top to bottom.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * A row without the view reads as an empty string instead of failing.
     */
    private fun View.text(id: Int): String = findViewById<TextView>(id)?.text?.toString().orEmpty()

    /**
     * Getters rather than stored values: each access reads the string resource again, at the time
     * of the call, not at class load.
     */
    private companion object {
        val VIEW_PASS: String get() = app.getString(R.string.box_options_viewPass_item_title)
        val FIND: String get() = app.getString(R.string.box_options_find_experience_title)
        val EXCHANGE: String get() = app.getString(R.string.box_options_exchange_item_title)
        val FAVOURITES: String get() = app.getString(R.string.box_options_favourites_item_title)
    }
}
