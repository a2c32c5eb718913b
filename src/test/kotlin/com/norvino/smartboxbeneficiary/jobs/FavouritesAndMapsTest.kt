/*
 * Covers the favourites list, the box map and the partner map. The app's computation scheduler is
 * swapped for a TestScheduler that the tests step by hand, and main-thread work is posted to the
 * main looper. Each test makes a box current in the shared store and opens a screen from its
 * navigator's bundle. It follows clicks through the intents nextScreen returns, opening them with
 * openNext where the next screen matters. Server state is read back through the app's repositories
 * inside blocking. Every controller opened is kept in screens, so tearDown can destroy them newest
 * first before resetting the scheduler handler and finishing the server.
 */
package com.norvino.smartboxbeneficiary.jobs

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.activitycommands.BoxDetailsPlusCommand
import com.norvino.smartboxbeneficiary.activitycommands.FavouritesNavigator
import com.norvino.smartboxbeneficiary.activitycommands.UpcomingExperienceDetailNavigator
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.state
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesRepository
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.views.activitymap.activities.ActivityMapActivity
import com.norvino.smartboxbeneficiary.views.boxmap.activities.BoxMapPlusActivity
import com.norvino.smartboxbeneficiary.views.boxmap.fragments.BoxMapPlusFragment
import com.norvino.smartboxbeneficiary.views.boxdetails.activities.BoxDetailsPlusActivity
import com.norvino.smartboxbeneficiary.views.boxdetails.models.BoxDetailsPlusParameters
import com.norvino.smartboxbeneficiary.views.favourites.activities.FavouritesActivity
import com.norvino.smartboxbeneficiary.views.upcoming.activities.UpcomingExperienceDetailActivity
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.UpsellActivityDetailsActivity
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import android.os.Looper
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.android.controller.ActivityController
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ReplacementServer
import java.util.concurrent.TimeUnit

/**
 * Anna's favourites list, the box map and the partner map. Google Maps draws nothing
 * here: the maps are checked up to the markers and camera moves that the code hands the map.
 */
@RunWith(RobolectricTestRunner::class)
class FavouritesAndMapsTest {

    private companion object {
        const val MIXED = "200000001"   // P200: anna's favourites 2002 and 2004
        const val BOOKED = "200000002"  // P100, booked at the Gent B&B; no favourites
    }

    private lateinit var server: ReplacementServer
    /**
     * Every controller opened through open or openNext is kept here for tearDown.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    /**
     * Time on it moves only when a test calls advanceTimeBy.
     */
    private val time = TestScheduler()  // throttles and the favourites' spotlight delay

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        JobTestSupport.logIn()
        // Fetches the boxes once, blocking, so state.boxes holds them before any getBox!! in the
        // tests.
        NorvinoApplication.instance.get<BoxService>().retrieveRemoteBoxesInformation().blockingGet()
        // Installed after the fetch, so only work scheduled from here on waits for advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        onMainLooper()
    }

    @After
    fun tearDown() {
        // runCatching keeps one failing teardown from stopping the others.
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }  // none stays subscribed to the store
        // A null handler returns Schedulers.computation() to its default for other tests.
        RxJavaPlugins.setComputationSchedulerHandler(null)
        JobTestSupport.finish(server)
    }

    @Test
    fun favouritesListRemovesWithUndoAndOpensDetailsOrExploring() {
        tapBox(MIXED)
        val favourites = open(FavouritesActivity::class.java, Intent().putExtras(FavouritesNavigator.createBundle(MIXED, "P200", null, false))).get()
        assertTrue(waitFor { titles(favourites) == listOf("Parenthèse thermale à Spa", "Visite de brasserie et dégustation") })
        // each row's heart shows it as a favourite
        assertTrue(rows(favourites).map { it.findViewById<View>(ResourceIds.rv_activity_heart_icon) }.all { it.visibility == View.VISIBLE && it.isActivated })

        // un-favourite, undo: it stays
        heartOf(favourites, "Parenthèse thermale à Spa").performClick()
        // Each poll moves virtual time on 1.3 s, until the delays and throttles have elapsed and
        // the undo snackbar is shown.
        assertTrue(waitFor { time.advanceTimeBy(1300, TimeUnit.MILLISECONDS); snackbarAction(favourites) != null })
        // While the snackbar shows, the row is already gone from the list.
        assertEquals(listOf("Visite de brasserie et dégustation"), titles(favourites))
        snackbarAction(favourites)!!.performClick()
        assertTrue(waitFor { titles(favourites).size == 2 })
        // After the undo, both ids are still on the server, sorted by serverFavourites.
        assertEquals(listOf("2002", "2004"), serverFavourites())

        // un-favourite, the snackbar times out: removed on the server
        time.advanceTimeBy(3, TimeUnit.SECONDS)
        heartOf(favourites, "Parenthèse thermale à Spa").performClick()
        assertTrue(waitFor { time.advanceTimeBy(1300, TimeUnit.MILLISECONDS); snackbarAction(favourites) != null })
        // Without an undo, the removal of 2002 reaches the server, leaving only 2004.
        assertTrue(waitFor { serverFavourites() == listOf("2004") })

        // a tap on a favourite opens its experience details
        time.advanceTimeBy(3, TimeUnit.SECONDS)
        rowOf(favourites, "Visite de brasserie et dégustation").performClick()
        // detailsActivityId also asserts that the intent targets the details screen.
        assertEquals("2004", detailsActivityId(nextScreen()))

        // none: "start exploring" opens the box, or the box map when the list was opened from it
        tapBox(BOOKED)
        val none = open(FavouritesActivity::class.java, Intent().putExtras(FavouritesNavigator.createBundle(BOOKED, "P100", null, false))).get()
        assertTrue(waitFor { none.findViewById<View>(ResourceIds.favourites_activity_empty_state).visibility == View.VISIBLE })
        none.findViewById<View>(ResourceIds.favourites_activity_empty_button).performClick()
        // contains accepts any class under boxdetails.activities whose name starts with
        // BoxDetails.
        assertTrue(nextScreen()!!.component!!.className.contains(".views.boxdetails.activities.BoxDetails"))
        // The third argument names the box map screen as the origin; with it, the empty button is
        // expected to lead back to the map.
        val fromMap = FavouritesNavigator.createBundle(BOOKED, "P100", BoxMapPlusActivity::class.qualifiedName, false)
        val noneFromMap = open(FavouritesActivity::class.java, Intent().putExtras(fromMap)).get()
        assertTrue(waitFor { noneFromMap.findViewById<View>(ResourceIds.favourites_activity_empty_state).visibility == View.VISIBLE })
        noneFromMap.findViewById<View>(ResourceIds.favourites_activity_empty_button).performClick()
        assertEquals(BoxMapPlusActivity::class.java.name, nextScreen()!!.component!!.className)
    }

    /** A removal sent when its snackbar ends is not sent again when the user leaves and comes back: no error shows. */
    @Test
    fun aFavouriteRemovedWhenItsSnackbarEndsIsNotSentAgainOnLeaving() {
        tapBox(MIXED)
        val controller = open(FavouritesActivity::class.java, Intent().putExtras(FavouritesNavigator.createBundle(MIXED, "P200", null, false)))
        val favourites = controller.get()
        assertTrue(waitFor { titles(favourites).size == 2 })
        heartOf(favourites, "Parenthèse thermale à Spa").performClick()
        assertTrue(waitFor { time.advanceTimeBy(1300, TimeUnit.MILLISECONDS); snackbarAction(favourites) != null })
        // The removal is on the server before the screen is left and brought back.
        assertTrue(waitFor { serverFavourites() == listOf("2004") })

        // Takes the screen out of the foreground and back in, the path on which a repeated removal
        // would surface as an error message.
        controller.pause().stop().restart().resume()
        val message = favourites.findViewById<View>(ResourceIds.favourites_activity_message_tv)
        // The message must stay hidden for the whole 2 s; the assertion passes only if waitFor
        // reports that the condition never held.
        assertFalse(waitFor(2_000) { message.visibility == View.VISIBLE })
    }

    @Test
    fun boxMapHandsTheBoxsExperiencesToTheMapAsMarkers() {
        tapBox(MIXED)
        // the map button of the box screen opens the box's map
        val box = open(BoxDetailsPlusActivity::class.java, Intent().putExtras(BoxDetailsPlusCommand.buildArguments(BoxDetailsPlusParameters(MIXED, "P200", null)))).get()
        assertTrue(waitFor { box.findViewById<View>(ResourceIds.box_details_map_fab).visibility == View.VISIBLE })
        box.findViewById<View>(ResourceIds.box_details_map_fab).performClick()
        val intent = nextScreen()!!
        assertEquals(BoxMapPlusActivity::class.java.name, intent.component?.className)
        // Opened from the very intent the map button fired, so its extras are the ones the box
        // screen built.
        val map = openNext(intent).get() as BoxMapPlusActivity
        val fragment = map.supportFragmentManager.findFragmentById(ResourceIds.box_map_plus_fragment_holder) as BoxMapPlusFragment
        // markers and cameraBounds are read from the fragment, since the map draws nothing. Five
        // is one marker per experience listed below.
        assertTrue(waitFor { fragment.markers.size == 5 })
        assertEquals("Multi-Thématique", map.findViewById<TextView>(ResourceIds.box_map_plus_header_title).text.toString())
        assertEquals(setOf("2001", "2002", "2003", "2004", "2005"), fragment.markers.map { it.activityId }.toSet())
        val kayak = fragment.markers.single { it.activityId == "2003" }
        assertEquals(LatLng(50.2381, 4.907), kayak.position)
        // Every marker must lie within the bounds the fragment moved the camera to.
        assertTrue(fragment.markers.all { fragment.cameraBounds!!.contains(it.position) })

        // a tapped marker (as the cluster manager hands it on) shows its experience; a tap on it opens the details
        assertTrue(fragment.onExperienceSelected(kayak))
        val list = map.findViewById<RecyclerView>(ResourceIds.box_map_plus_experience_list)
        // The window is laid out again on each poll, so the list's bound row exists as a child.
        assertTrue(waitFor { layOut(map); list.childCount == 1 })
        assertEquals("Descente de la Lesse en kayak", list.getChildAt(0).findViewById<TextView>(ResourceIds.rv_activity_map_title).text.toString())
        list.getChildAt(0).performClick()
        assertEquals("2003", detailsActivityId(nextScreen()))
    }

    @Test
    fun partnerMapShowsThePartnerCallsAndGivesDirections() {
        tapBox(BOOKED)
        val upcoming = open(UpcomingExperienceDetailActivity::class.java, Intent().putExtras(UpcomingExperienceDetailNavigator.createBundle(BOOKED))).get()
        assertTrue(waitFor { upcoming.findViewById<TextView>(ResourceIds.upcoming_experience_detail_name).text.isNotBlank() })
        upcoming.findViewById<View>(ResourceIds.upcoming_experience_detail_map).performClick()
        val mapIntent = nextScreen()
        assertEquals(ActivityMapActivity::class.java.name, mapIntent?.component?.className)
        val map = openNext(mapIntent!!).get() as ActivityMapActivity

        val gent = LatLng(51.0547, 3.7186)
        assertTrue(waitFor { map.findViewById<TextView>(ResourceIds.activity_map_partner_name).text.toString() == "B&B Het Torentje" })
        assertTrue(map.findViewById<TextView>(ResourceIds.activity_map_partner_address).text.contains("Korenlei 12"))
        // Compared exactly with the same coordinates that the directions URI below carries.
        assertEquals(gent, map.partnerPosition)

        // the device has a dialer and a browser
        val directions = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=51.0547,3.7186")
        // Registers a resolving activity for each intent, so both dial and view can resolve on the
        // shadow package manager.
        handles(Intent(Intent.ACTION_DIAL))
        handles(Intent(Intent.ACTION_VIEW, directions))

        // Moves virtual time past the click throttles, so each following tap is accepted.
        time.advanceTimeBy(3, TimeUnit.SECONDS)
        map.findViewById<View>(ResourceIds.activity_map_call).performClick()
        val dial = nextScreen()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:+3292243150"), dial.data)

        time.advanceTimeBy(3, TimeUnit.SECONDS)
        map.findViewById<View>(ResourceIds.activity_map_directions).performClick()
        val browser = nextScreen()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(directions, browser.data)

        time.advanceTimeBy(3, TimeUnit.SECONDS)
        map.findViewById<View>(ResourceIds.activity_map_fab).performClick()
        // The FAB must move the camera back to the partner at zoom 16; cameraTarget pairs the
        // target with the zoom.
        assertTrue(waitFor { map.cameraTarget == Pair(gent, 16f) })
    }

    /** As on a device, the app's observeOn(main) hands work to the main looper (the tests idle it in waitFor). */
    private fun onMainLooper() {
        // Main-thread work is posted to the main Looper, so it runs only when the test idles that
        // looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
    }

    /** A blocking call of the app's own services from the test (main) thread. */
    private fun <T> blocking(call: () -> T): T {
        // Trampoline runs main-thread work inline on the caller. The blocking calls made from the
        // main thread then get their result without waiting for a looper that only this thread
        // would idle. The finally restores the looper handler even if the call throws.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        try {
            return call()
        } finally {
            onMainLooper()
        }
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): ActivityController<T> =
        JobTestSupport.open(cls, intent).also { screens.add(it) }

    private fun openNext(intent: Intent): ActivityController<Activity> = JobTestSupport.openNext(intent).also { screens.add(it) }

    /** What the homepage does on a tap of the box: it becomes the current box. */
    private fun tapBox(voucherId: String) {
        // The !! fails fast if the box was not loaded in setUp.
        AppStoreProvider.store.dispatch(BoxesActions.UpdateCurrentBox(state.boxes.getBox(voucherId)!!))
    }

    private fun serverFavourites(): List<String> =
        blocking { NorvinoApplication.instance.get<FavouritesRepository>().getFavouritesDetailed("P200").blockingFirst().data.map { it.id }.sorted() }

    private fun detailsActivityId(intent: Intent?): String? {
        assertEquals(UpsellActivityDetailsActivity::class.java.name, intent?.component?.className)
        // The parameters carry the full id, and only its activity part is returned; !! fails the
        // test if the extra is missing.
        return intent!!.getParcelableExtra<UpsellActivityDetailsParameters>("UpsellActivityDetailsActivity.parameters")!!.fullActivityId.activityId
    }

    private fun handles(intent: Intent) {
        // The package and class names only have to exist for the intent to resolve.
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "device.app"; name = "device.app.Main" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, info)
    }

    private fun rows(favourites: Activity): List<View> {
        layOut(favourites)
        val list = favourites.findViewById<RecyclerView>(ResourceIds.favourites_activity_rv)
        // Only visible children that contain a title view count as rows; any other children of the
        // list are skipped.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.visibility == View.VISIBLE && it.findViewById<View>(ResourceIds.rv_activity_title) != null }
    }

    private fun titles(favourites: Activity) = rows(favourites).map { it.findViewById<TextView>(ResourceIds.rv_activity_title).text.toString() }

    private fun rowOf(favourites: Activity, title: String) =
        rows(favourites).single { it.findViewById<TextView>(ResourceIds.rv_activity_title).text.toString() == title }

    private fun heartOf(favourites: Activity, title: String): View = rowOf(favourites, title).findViewById(ResourceIds.rv_activity_heart_icon)

    private fun snackbarAction(activity: Activity): View? =
        views(activity.window.decorView).firstOrNull { it.id == com.google.android.material.R.id.snackbar_action && it.isShown }

    private fun layOut(activity: Activity) {
        val root = activity.window.decorView
        // A fixed 1080 by 4000 layout makes the RecyclerView bind its visible rows before they are
        // read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()
}
