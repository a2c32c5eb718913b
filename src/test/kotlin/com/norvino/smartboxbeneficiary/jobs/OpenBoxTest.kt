package com.norvino.smartboxbeneficiary.jobs

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.views.retailhomepage.activities.RetailHomepageActivity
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
import com.norvino.smartboxbeneficiary.views.boxdetails.activities.BoxDetailsPlusActivity
import com.norvino.smartboxbeneficiary.views.boxdetails.activities.BoxDetailsWithPlusOnAllTabActivity
import com.norvino.smartboxbeneficiary.views.boxdetails.activities.SpecialProductsBoxDetailsActivity
import com.norvino.smartboxbeneficiary.views.boxdetails.activities.StayBoxDetailsActivity
import com.norvino.smartboxbeneficiary.views.boxoptions.activities.BoxOptionsActivity
import com.norvino.smartboxbeneficiary.views.homepage.activities.HomepageActivity
import com.norvino.smartboxbeneficiary.views.landing.activities.LandingActivity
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
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import stubserver.ReplacementServer
import java.net.ServerSocket
import java.net.HttpURLConnection
import java.net.URL

/** Opening anna's boxes from the homepage, their experiences, and the heart on a row. */
@RunWith(RobolectricTestRunner::class)
class OpenBoxTest {

    private lateinit var server: ReplacementServer

    @Before
    fun setUp() {
        server = start()
        // LiveData values set after observeOnMain: on the main looper, as on a device
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        RemoteConfiguration.fetchConfig().subscribe({}, {}) // as the app's start does
        JobTestSupport.waitFor { RemoteConfiguration.getUpdates().value != null }
    }

    @After
    fun tearDown() {
        remoteConfigValues().clear()
        AppStoreProvider.store.dispatch(BoxesActions.ClearAllBoxes) // the store outlives the test
        finish(server)
    }

    @Test
    fun aBoxOpensTheVariantThatItsTypeStateAndTogglesPick() {
        logIn()
        registerOnServer("100000001", "111") // a P100 stay box, not booked, beside anna's P200 200000001
        fun opened(voucher: String, toggles: Map<String, String>): String {
            remoteConfigValues().clear()
            remoteConfigValues().putAll(toggles)
            return openFromHomepage(voucher)
        }
        val noLanding = mapOf("voucherStayLandingPageToggle" to "false")
        for (voucher in listOf("200000001", "100000001")) {
            // not booked and searchable: the landing page
            assertEquals(LandingActivity::class.java.name, opened(voucher, emptyMap()))
            // stay or mixed without native booking: the stay box details
            assertEquals(StayBoxDetailsActivity::class.java.name, opened(voucher, mapOf("nativeBookingToggle" to "false")))
            // no landing page for stays and mixed boxes: box details, Plus on the All tab while Plus is on
            assertEquals(BoxDetailsWithPlusOnAllTabActivity::class.java.name, opened(voucher, noLanding))
            assertEquals(BoxDetailsPlusActivity::class.java.name, opened(voucher, noLanding + ("plusActivitiesToggle" to "false")))
        }
        // a box whose product has a custom type of the allowed categories (cinema): the special products' screen
        registerOnServer("100000005", "777")
        assertEquals(SpecialProductsBoxDetailsActivity::class.java.name, opened("100000005", emptyMap()))
        // booked (accepted) 200000002 (P100) skips the landing page, from its options' "find experiences"
        remoteConfigValues().clear()
        AppStoreProvider.store.dispatch(BoxesActions.UpdateCurrentBox(state.boxes.boxes.getValue("200000002")))
        val options = open(BoxOptionsActivity::class.java, Intent().putExtras(BoxOptionsCommand.buildArguments("200000002", true, "P100", null))).get()
        val list = options.findViewById<RecyclerView>(ResourceIds.box_options_content_recycler_view)
        assertTrue(waitFor { rows(list).size >= 2 })
        val find = rows(list).single { it.text(ResourceIds.box_options_action_item_title) == app.getString(R.string.box_options_find_experience_title) }
        find.findViewById<View>(ResourceIds.box_options_action_item_background).performClick()
        assertEquals(BoxDetailsWithPlusOnAllTabActivity::class.java.name, nextScreen()?.component?.className)
    }

    @Test
    fun boxDetailsListTheExperiencesSortedWithThePlusOffersAndGoBackHome() {
        logIn()
        registerOnServer("100000001", "111") // P100: its Plus offers are P500 and P501
        remoteConfigValues()["voucherStayLandingPageToggle"] = "false"
        openFromHomepage("100000001")
        // a date chosen (as the landing page or the refine screen would): the Plus offers come with it
        AppStoreProvider.store.dispatch(BoxesActions.UpdateFilters("100000001", FilterInformation(), LocalDate.now().plusDays(30), LocalDateTime.now(), false))
        val details = openNext(lastIntent!!).get()
        val list = details.findViewById<RecyclerView>(ResourceIds.box_details_with_plus_on_all_tab_recycler_view)
        val names = serverNames("v1/product/P100/activities")
        assertTrue(waitFor { titles(list).containsAll(names) })

        // the Plus tab lists the Plus offers
        val plusTab = details.findViewById<View>(ResourceIds.box_details_plus_header_tablayout_tab_plus_clickable)
        assertTrue(waitFor { plusTab.visibility == View.VISIBLE })
        plusTab.performClick()
        val pager = details.findViewById<ViewPager>(ResourceIds.box_details_plus_view_pager)
        assertTrue(waitFor { pager.currentItem == 1 })
        val plusList = details.findViewById<RecyclerView>(ResourceIds.box_details_plus_plus_recycler_view)
        assertTrue(waitFor { titles(plusList).containsAll(listOf("Soin signature aux thermes", "Balade guidée à Hasselt")) })

        // sorted by name from the sort menu
        shadowOf(details).clickMenuItem(ResourceIds.action_favourites_box_details_sort_menu)
        val sortDialog = ShadowDialog.getLatestDialog() as AlertDialog
        sortDialog.listView.performItemClick(null, 2, 2L) // "name"
        assertTrue(waitFor { titles(list).filter { it in names } == names.sorted() })

        // a search that nothing matches: the no-results row
        AppStoreProvider.store.dispatch(BoxesActions.UpdateFilters("100000001", FilterInformation(name = "zzzz"), null, LocalDateTime.now(), false))
        assertTrue("rows ${titles(list)}", waitFor { details.findViewById<View>(ResourceIds.box_details_empty).visibility == View.VISIBLE })

        // back: the homepage; in retail mode, the retail homepage
        details.onBackPressed()
        assertEquals(HomepageActivity::class.java.name, nextScreen()?.component?.className)
        AppStoreProvider.store.dispatch(AuthenticationActions.EnableRetailMode("R0001"))
        details.onBackPressed()
        assertEquals(RetailHomepageActivity::class.java.name, nextScreen()?.component?.className)
    }

    @Test
    fun theHeartOnARowAddsAndRemovesTheFavourite() {
        logIn()
        registerOnServer("100000004", "444") // P600, a non-stay box: its rows have hearts
        remoteConfigValues()["voucherNonStayLandingPageToggle"] = "false"
        assertEquals(BoxDetailsPlusActivity::class.java.name, openFromHomepage("100000004"))
        val details = openNext(lastIntent!!).get()
        val list = details.findViewById<RecyclerView>(ResourceIds.box_details_plus_normal_recycler_view)
        fun heart() = rows(list).first { it.text(ResourceIds.rv_activity_title) == "Menu du marché" }.findViewById<View>(ResourceIds.rv_activity_heart_icon)
        assertTrue(waitFor { titles(list).contains("Menu du marché") })
        // seven experiences: a page of six, then the next one as the list reaches its end
        val names = serverNames("v1/product/P600/activities")
        assertEquals(7, names.size)
        assertEquals(6, titles(list).size)
        list.scrollBy(0, 20000)
        assertTrue(waitFor { titles(list).containsAll(names) })
        assertEquals(View.VISIBLE, heart().visibility)
        assertFalse(heart().isActivated)

        heart().performClick()
        assertTrue("${serverFavourites("P600")} ${heart().isActivated}", waitFor { serverFavourites("P600") == listOf("6001") && heart().isActivated })
        Thread.sleep(2100) // a heart passes one tap per 2 s
        heart().performClick()
        assertTrue(waitFor { serverFavourites("P600").isEmpty() && !heart().isActivated })
        Thread.sleep(2100)

        // a call that fails leaves the row as it was
        DevToolsEnvironment.setBaseUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        heart().performClick()
        waitFor(2000) { false }
        DevToolsEnvironment.setBaseUrl(server.baseUrl)
        assertFalse(heart().isActivated)
        assertTrue(serverFavourites("P600").isEmpty())
    }

    private var lastIntent: Intent? = null

    /** Opens the homepage, taps the row of [voucher] and gives the screen that the app starts. */
    private fun openFromHomepage(voucher: String): String {
        val controller = open(HomepageActivity::class.java, Intent().putExtras(HomepageNavigator.createBundle(null, null)))
        val list = controller.get().findViewById<RecyclerView>(ResourceIds.homepage_boxlist)
        val refreshing = controller.get().findViewById<SwipeRefreshLayout>(ResourceIds.homepage_pull_to_refresh)
        assertTrue(waitFor { !refreshing.isRefreshing && rowOf(list, voucher) != null })
        rowOf(list, voucher)!!.performClick()
        val next = nextScreen()
        lastIntent = next
        controller.pause().stop().destroy()
        return next?.component?.className.toString()
    }

    private fun rowOf(list: RecyclerView, voucher: String): View? =
        rows(list).firstOrNull { it.text(ResourceIds.rv_box_active_voucher) == voucher }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        list.itemAnimator?.endAnimations() // no row that a change is replacing
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun titles(list: RecyclerView): List<String> = rows(list).map { it.text(ResourceIds.rv_activity_title) }.filter { it.isNotEmpty() }

    private fun View.text(id: Int): String = findViewById<TextView>(id)?.text?.toString().orEmpty()

    /** Registers a voucher to the logged-in user on the server, as another of her devices would. */
    private fun registerOnServer(voucher: String, pin: String) {
        val connection = URL("${server.baseUrl}v1/beneficiary/vouchers").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Authorization", "Bearer ${state.authentication.token!!.token}")
        connection.outputStream.use {
            it.write("""{"voucherCode":"$voucher","brand":"Cadeaubox","country":"fr","confirmationCode":"$pin"}""".toByteArray())
        }
        assertEquals(201, connection.responseCode)
    }

    /** The names in a list answer of the server. */
    private fun serverNames(path: String): List<String> {
        val data = JSONObject(URL(server.baseUrl + path).readText()).getJSONArray("data")
        return (0 until data.length()).map { data.getJSONObject(it).getString("name") }
    }

    /** The ids of the logged-in user's favourites of [product] on the server. */
    private fun serverFavourites(product: String): List<String> {
        val connection = URL("${server.baseUrl}v1/product/$product/favorites").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer ${state.authentication.token!!.token}")
        val data = JSONObject(connection.inputStream.bufferedReader().readText()).getJSONArray("data")
        return (0 until data.length()).map { data.getJSONObject(it).getString("id") }
    }
}
