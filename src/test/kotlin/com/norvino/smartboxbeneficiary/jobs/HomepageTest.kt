/*
 * Drives the homepage and its side drawer under Robolectric against an in-process stub server.
 * Each test logs in, opens the screen, and reads or clicks its views. The box list is forced
 * through a tall layout so that every row exists as a child view. Work on the main looper only
 * moves forward while waitFor idles it, and each started screen is read as an intent through
 * nextScreen. Remote Config toggles and the static store are reset in tearDown, so no test depends
 * on another's leftovers.
 */
package com.norvino.smartboxbeneficiary.jobs

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.activitycommands.HomepageNavigator
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.finish
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.logIn
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.open
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.openNext
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.start
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.state
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.state.states.AuthenticationState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.util.buyBoxLink
import com.norvino.smartboxbeneficiary.util.getHelpLink
import com.norvino.smartboxbeneficiary.util.getPrivacyPolicyLink
import com.norvino.smartboxbeneficiary.util.getTermsAndConditionsLink
import com.norvino.smartboxbeneficiary.views.homepage.activities.HomepageActivity
import com.norvino.smartboxbeneficiary.views.settings.activities.SettingsActivity
import com.norvino.smartboxbeneficiary.views.splashscreen.activities.SplashscreenActivity
import com.norvino.smartboxbeneficiary.views.voucherinputonboarding.activities.VoucherInputOnboardingActivity
import com.norvino.smartboxbeneficiary.views.webview.activities.NavigationWebviewActivity
import android.os.Looper
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.remoteConfigValues
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import stubserver.ReplacementServer
import java.net.ServerSocket

/** Anna's homepage (her boxes, pull to refresh, a failed refresh and its retry) and its drawer. */
@RunWith(RobolectricTestRunner::class)
class HomepageTest {

    private lateinit var server: ReplacementServer

    @Before
    fun setUp() {
        // start points the app's base URL at this server and installs a trampoline main scheduler,
        // which the next line replaces with the main looper.
        server = start()
        // LiveData values set after observeOnMain: on the main looper, as on a device
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        // Both outcomes are ignored, so a failed fetch does not fail setUp.
        RemoteConfiguration.fetchConfig().subscribe({}, {}) // as the app's start does
        // Its Boolean is dropped, so a fetch that never lands only shows up later, as toggles at
        // their defaults.
        JobTestSupport.waitFor { RemoteConfiguration.getUpdates().value != null }
    }

    @After
    fun tearDown() {
        // Drops the toggles a test put in, so its hidden drawer items or forced screens do not
        // carry into the next test.
        remoteConfigValues().clear()
        AppStoreProvider.store.dispatch(BoxesActions.ClearAllBoxes) // the store outlives the test
        // Closes every screen still alive, logs out, clears the boxes again, stops the server and
        // resets the Rx plugins.
        finish(server)
    }

    @Test
    fun homepageListsTheBoxesByStateAndRefreshesFromTheServer() {
        logIn()
        val home = open(HomepageActivity::class.java, Intent().putExtras(HomepageNavigator.createBundle(null, null))).get()
        val list = home.findViewById<RecyclerView>(ResourceIds.homepage_boxlist)
        // waitFor gives false after 10 s without throwing, so the assertTrue wrapper is what fails
        // a timeout.
        assertTrue(waitFor { boxRows(list).size == 3 && upcomingRows(list).size == 1 })

        // 200000002 is booked: its upcoming row names the partner; the expired 200000004 keeps its grace period
        assertEquals(setOf("200000001", "200000003", "200000004"), boxRows(list).keys)
        assertEquals(app.getString(R.string.expired), boxRows(list).getValue("200000004").text(ResourceIds.rv_box_active_mark))
        assertTrue(upcomingRows(list).single().text(ResourceIds.upcoming_activity_name).isNotEmpty())
        // and its dates: the check-in in 20 days, the check-out a night later
        val day = DateTimeFormatter.ofPattern("dd MMM", LocaleManager.getSelectedLocale())
        val dates = upcomingRows(list).single().text(ResourceIds.upcoming_activity_date)
        // The actual text is the failure message, and endsWith lets the row put other text before
        // the two dates.
        assertTrue(dates, dates.endsWith("${LocalDate.now().plusDays(20).format(day)} - ${LocalDate.now().plusDays(21).format(day)}"))
        val expired = state.boxes.boxes.getValue("200000004")
        // The grace period is checked in the store, not on screen: 60 days after the expiration
        // date.
        assertEquals(expired.expirationDate!!.toLocalDate().plusDays(60), expired.gracePeriodEndDate!!.toLocalDate())
        assertTrue(expired.expirationDate!!.toLocalDate().isBefore(LocalDate.now()))
        // the buy-a-box row comes last
        val buy = rows(list).last()
        assertEquals("Buy a box", buy.text(ResourceIds.rv_buy_box_button))

        // a server that cannot be reached: the error row, whose retry (expand, then view details) lists the boxes again
        DevToolsEnvironment.setBaseUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        pullToRefresh(home)
        assertTrue(waitFor { errorRow(list) != null })
        assertEquals(app.getString(R.string.error_title), errorRow(list)!!.text(ResourceIds.rv_box_active_mark))
        // The URL is restored before the retry, so the retry's reload reaches the stub server
        // again.
        DevToolsEnvironment.setBaseUrl(server.baseUrl)
        errorRow(list)!!.findViewById<View>(ResourceIds.rv_box_active_more_image).performClick()
        // Details are clickable only once the expansion has enabled them, hence the wait before
        // the click.
        assertTrue(waitFor { errorRow(list)?.findViewById<View>(ResourceIds.rv_box_active_view_details)?.isEnabled == true })
        errorRow(list)!!.findViewById<View>(ResourceIds.rv_box_active_view_details).performClick()
        // Both must hold, so the error row being replaced by the boxes is the success case, not an
        // empty list.
        assertTrue(waitFor { errorRow(list) == null && boxRows(list).size == 3 })
    }

    @Test
    fun drawerItemsOpenTheirScreensAndLogOut() {
        logIn()
        installBrowser()
        val controller = open(HomepageActivity::class.java, Intent().putExtras(HomepageNavigator.createBundle(null, null)))
        val home = controller.get()
        val menu = home.findViewById<NavigationView>(ResourceIds.navigation).menu

        // Each pick goes through the drawer menu the way a tap would, then takes the intent the
        // app started from the shadow application.
        fun pick(id: Int): Intent? {
            home.openDrawer()
            menu.performIdentifierAction(id, 0)
            val next = nextScreen()
            Thread.sleep(2100) // the drawer's clicks pass one per 2 s
            return next
        }

        assertEquals(VoucherInputOnboardingActivity::class.java.name, pick(R.id.nav_register_box)?.component?.className)
        assertEquals(SettingsActivity::class.java.name, pick(R.id.nav_settings)?.component?.className)
        val buy = pick(R.id.nav_buy)!!
        assertEquals(Intent.ACTION_VIEW, buy.action)
        // The buy item leaves the app as a VIEW intent on the remote link, which the browser from
        // installBrowser can answer.
        assertEquals(RemoteConfiguration.buyBoxLink, buy.dataString)
        val help = pick(R.id.nav_help)!!
        assertEquals(NavigationWebviewActivity::class.java.name, help.component?.className)
        // Terms and privacy are plain views outside the menu, so they are clicked directly and
        // each still waits out the 2 s gap.
        home.findViewById<View>(ResourceIds.navigation_terms).performClick()
        assertEquals(RemoteConfiguration.getTermsAndConditionsLink(), nextScreen()?.dataString)
        Thread.sleep(2100)
        home.findViewById<View>(ResourceIds.navigation_privacy).performClick()
        assertEquals(RemoteConfiguration.getPrivacyPolicyLink(), nextScreen()?.dataString)
        Thread.sleep(2100)

        // help: the drawer's web view loads the help page, shows its progress, and its my boxes goes home
        val helpScreen = openNext(help).get() as NavigationWebviewActivity
        // openNext builds the activity from the help intent, so its extras reach the web view
        // screen unchanged.
        val webView = helpScreen.findViewById<WebView>(R.id.webview_id)
        assertTrue(waitFor { webView != null && shadowOf(webView).lastLoadedUrl != null })
        assertEquals(RemoteConfiguration.getHelpLink(), shadowOf(webView).lastLoadedUrl)
        // Calls the screen's web chrome client by hand, since no page really loads; the progress
        // bar must mirror the 40.
        shadowOf(webView).webChromeClient!!.onProgressChanged(webView, 40)
        assertEquals(40, helpScreen.findViewById<ProgressBar>(ResourceIds.activity_webview_navigation_progress_bar_id).progress)
        helpScreen.findViewById<NavigationView>(ResourceIds.navigation).menu.performIdentifierAction(R.id.nav_my_boxes, 0)
        assertEquals(HomepageActivity::class.java.name, nextScreen()?.component?.className)
        Thread.sleep(2100)

        // log out: the session and the boxes are gone, and the app starts again from the splash
        assertEquals(SplashscreenActivity::class.java.name, pick(R.id.nav_logout)?.component?.className)
        assertEquals(AuthenticationState.AuthState.NOT_LOGGED_IN, state.authentication.status)
        assertTrue(state.boxes.boxes.isEmpty())
        // The first homepage is destroyed before a second one is opened, so only the new one
        // reacts to the store.
        controller.pause().stop().destroy()

        // items whose toggle is off are not in the drawer
        remoteConfigValues().putAll(mapOf("sideNavigationBuyBoxToggle" to "false", "sideNavigationHelpToggle" to "false",
            "sideNavigationSettingsToggle" to "false"))
        // Opened after the toggles are set, so the drawer is built from the values set just above.
        val other = open(HomepageActivity::class.java, Intent().putExtras(HomepageNavigator.createBundle(null, null))).get()
        val otherMenu = other.findViewById<NavigationView>(ResourceIds.navigation).menu
        assertFalse(otherMenu.findItem(R.id.nav_buy).isVisible)
        assertFalse(otherMenu.findItem(R.id.nav_help).isVisible)
        assertFalse(otherMenu.findItem(R.id.nav_settings).isVisible)
        // Register has no toggle among those set, so it must stay visible.
        assertTrue(otherMenu.findItem(R.id.nav_register_box).isVisible)
    }

    /** A browser for web links, as a device has one. */
    private fun installBrowser() {
        // A component made up for the test, only there so the package manager has an activity for
        // http and https VIEW intents.
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    /** The list's rows, all laid out (a tall screen). */
    private fun rows(list: RecyclerView): List<View> {
        // RecyclerView keeps children only for the visible area, so an exact 1080 by 20000 pass
        // makes every row of these short lists a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        list.itemAnimator?.endAnimations() // no row that a change is replacing
        // The children come in layout order, which is why the last one is the buy-a-box row.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The box rows by the voucher number they show. */
    private fun boxRows(list: RecyclerView): Map<String, View> =
        rows(list).filter { it.findViewById<View>(ResourceIds.rv_box_active_voucher) != null && it.text(ResourceIds.rv_box_active_voucher).isNotEmpty() }
            .associateBy { it.text(ResourceIds.rv_box_active_voucher) }

    /**
     * Upcoming rows are told apart only by having a name view, not by any text they show.
     */
    private fun upcomingRows(list: RecyclerView): List<View> = rows(list).filter { it.findViewById<View>(ResourceIds.upcoming_activity_name) != null }

    /**
     * The error row uses the box row layout, so it has a voucher view, but its title is the
     * unavailable-boxes text.
     */
    private fun errorRow(list: RecyclerView): View? = rows(list).firstOrNull {
        it.findViewById<View>(ResourceIds.rv_box_active_voucher) != null && it.text(ResourceIds.rv_box_active_title) == app.getString(R.string.homepage_unavailable_boxes_title)
    }

    /**
     * A missing view yields an empty string instead of throwing, which the row filters above rely
     * on.
     */
    private fun View.text(id: Int): String = findViewById<TextView>(id)?.text?.toString().orEmpty()

    /** The user's pull on the list: the layout calls its refresh listener. */
    private fun pullToRefresh(home: HomepageActivity) {
        val layout = home.findViewById<SwipeRefreshLayout>(ResourceIds.homepage_pull_to_refresh)
        // Reaches the private listener by reflection, because a real swipe needs touch events. If
        // the library renamed the field, getDeclaredField would throw.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
