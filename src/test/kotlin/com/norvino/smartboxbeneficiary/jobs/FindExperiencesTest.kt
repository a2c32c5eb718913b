package com.norvino.smartboxbeneficiary.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.Places
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import com.norvino.smartboxbeneficiary.views.boxdetails.activities.BaseBoxDetailsPlusActivity
import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivitiesState
import com.norvino.smartboxbeneficiary.activitycommands.LandingCommand
import com.norvino.smartboxbeneficiary.activitycommands.RefineSearchCommand
import com.norvino.smartboxbeneficiary.activitycommands.SearchCommand
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.state
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.services.activities.ActivityRepository
import com.norvino.smartboxbeneficiary.services.box.model.BoxFilters
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.google.android.gms.maps.model.LatLng
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.utilities.NavigationHelper
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.getPlacesApiKey
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.NavigationBehaviour
import com.norvino.smartboxbeneficiary.views.calendar.views.CalendarDayView
import com.norvino.smartboxbeneficiary.views.landing.activities.LandingActivity
import com.norvino.smartboxbeneficiary.views.landing.fragments.LandingStayFragment
import com.norvino.smartboxbeneficiary.views.refinesearch.activities.RefineSearchActivity
import com.norvino.smartboxbeneficiary.views.refinesearch.fragments.RefineSearchStayFragment
import com.norvino.smartboxbeneficiary.views.refinesearch.model.RefineSearchParameters
import com.norvino.smartboxbeneficiary.views.search.activities.SearchActivity
import com.norvino.smartboxbeneficiary.views.search.model.SearchActivityParameters
import android.os.Looper
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.android.controller.ActivityController
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.get
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDate
import stubserver.ReplacementServer
import java.util.concurrent.TimeUnit

/**
 * The landing page, the place search (Places stand-in with the app's shipped settings)
 * and refine search, logged in as anna; the server's answer to the box's search is checked with the app's
 * own query (the locations that the box map and the box screen ask for).
 */
@RunWith(RobolectricTestRunner::class)
class FindExperiencesTest {

    private companion object {
        const val MIXED = "200000001"   // P200, not booked: its tap opens the landing page
        const val BOOKED = "200000002"  // P100, the Gent box
    }

    private lateinit var server: ReplacementServer
    private val screens = mutableListOf<ActivityController<*>>()
    private val time = TestScheduler()  // throttles and the search's debounce

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        JobTestSupport.logIn()
        NorvinoApplication.instance.get<BoxService>().retrieveRemoteBoxesInformation().blockingGet()
        RxJavaPlugins.setComputationSchedulerHandler { time }
        onMainLooper()
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }  // none stays subscribed to the store
        listOf(MIXED, BOOKED).forEach {  // the boxes' searches are kept with the user's data, which outlives the test
            AppStoreProvider.store.dispatch(BoxesActions.UpdateFilters(it, FilterInformation(), null, null, true))
            AppStoreProvider.store.dispatch(BoxesActions.ClearRecentSearches(it))
        }
        RxJavaPlugins.setComputationSchedulerHandler(null)
        Places.initialize(JobTestSupport.app, RemoteConfiguration.getPlacesApiKey())
        JobTestSupport.finish(server)
    }

    @Test
    fun landingSetsWhereAndWhenThenOpensTheBoxWithThem() {
        val box = tapBox(MIXED)
        val navigation = NavigationBehaviour()
        var destination: NavigationDestination? = null
        navigation.events.observeForever { destination = it }
        NavigationHelper.navigateToBox(navigation, box, false)
        val parameters = (destination as NavigationDestination.Landing).landingActivityParameters
        val landing = open(LandingActivity::class.java, Intent().putExtras(LandingCommand.createArguments(parameters))).get()
        assertTrue(waitFor { landing.supportFragmentManager.findFragmentById(ResourceIds.landing_fragment_holder) is LandingStayFragment })

        // where: the search screen, a picked place comes back to the landing page
        landing.findViewById<View>(ResourceIds.landing_fragment_location_input).performClick()
        pick(openSearch(nextScreen()), "Bru", "Bruxelles")
        assertTrue(waitFor { landing.findViewById<TextView>(ResourceIds.landing_fragment_location_input).text.toString() == "Bruxelles, Belgique" })

        // when: the date picker, a day that the Bruxelles workshop (2005) is open
        time.advanceTimeBy(2, TimeUnit.SECONDS)
        landing.findViewById<View>(ResourceIds.landing_fragment_date_text).performClick()
        assertTrue(waitFor { landing.findViewById<View>(ResourceIds.date_picker_constraint_layout).visibility == View.VISIBLE })
        val day = tapDay(landing) { openFor(it, "2005", 6, 7) }
        assertTrue(waitFor { landing.findViewById<TextView>(ResourceIds.landing_fragment_date_text).text.isNotBlank() })

        // show me results: the box screen, the box's search in the store and the server's answer to it
        time.advanceTimeBy(2, TimeUnit.SECONDS)
        landing.findViewById<View>(ResourceIds.landing_fragment_location_search_button).performClick()
        val details = nextScreen()!!
        assertTrue(details.component!!.className, details.component!!.className.contains(".views.boxdetails.activities.BoxDetails"))
        val searched = state.boxes.getBox(MIXED)!!
        assertEquals("Bruxelles, Belgique", searched.filter.name)
        assertEquals(day, searched.date)
        assertEquals(listOf("2005"), experiencesFound(searched))

        // the box screen lists it, without "no experiences match your search" beside it
        val screen = openNext(details).get() as BaseBoxDetailsPlusActivity<*>
        assertTrue(waitFor {
            screen.viewModel.activitiesState.value == ActivitiesState.Idle &&
                screen.viewModel.allItems.value.orEmpty().any { (it as? ActivityInfo)?.activityData?.id == "2005" }
        })
        assertEquals(View.GONE, screen.findViewById<View>(ResourceIds.box_details_empty).visibility)
    }

    @Test
    fun searchListsPlacesPredictionsAndRecentSearches() {
        tapBox(BOOKED)
        val intent = Intent().putExtras(SearchCommand.buildArguments(SearchActivityParameters(BOOKED)))
        val search = open(SearchActivity::class.java, intent).get()
        assertEquals("fewer than 3 characters", emptyList<String>(), type(search, "Ge"))
        val predictions = type(search, "Gen")
        assertTrue(predictions.toString(), predictions.any { it.startsWith("Gent") } && predictions.any { it.startsWith("Genk") })

        // a pick hands its place, coordinates and radius on as the box's search
        pick(search, "Gen", "Gent")
        val picked = state.boxes.getBox(BOOKED)!!.filter
        assertEquals("Gent, Belgique", picked.name)
        assertEquals(51.0543, picked.location!!.latitude, 0.001)
        assertEquals(3.7174, picked.location!!.longitude, 0.001)
        assertEquals(20.0, picked.distance!!.toDouble(), 0.0)
        assertEquals(listOf("1001"), experiencesFound(state.boxes.getBox(BOOKED)!!))

        // the next search lists it among the recent searches; "clear" empties them
        val again = open(SearchActivity::class.java, intent).get()
        assertTrue(waitFor { time.advanceTimeBy(1, TimeUnit.SECONDS); rows(again) == listOf("Gent, Belgique", again.getString(R.string.clear_recent_search)) })
        rowView(again, again.getString(R.string.clear_recent_search))!!.performClick()
        assertTrue(waitFor { rows(again).isEmpty() })
        assertTrue(state.boxes.getBox(BOOKED)!!.recentSearches.isEmpty())

        // with an empty placesApiKey (Places initialized with it) every request is denied: no predictions
        Places.initialize(JobTestSupport.app, "")
        val denied = open(SearchActivity::class.java, intent).get()
        assertEquals(emptyList<String>(), type(denied, "Gen"))
    }

    @Test
    fun refineChangesPlaceAndDateAndUpdatesTheResults() {
        val box = tapBox(MIXED)
        // what the refine button of the box screen hands on (BoxDetailsPlusViewModel.openRefineSearch)
        val parameters = RefineSearchParameters(MIXED, box.filter, box.date)
        val refine = open(RefineSearchActivity::class.java, Intent().putExtras(RefineSearchCommand.createArguments(parameters))).get()
        assertTrue(waitFor { refine.supportFragmentManager.findFragmentById(ResourceIds.refine_search_container) is RefineSearchStayFragment })

        refine.findViewById<View>(ResourceIds.refine_search_input_location).performClick()
        pick(openSearch(nextScreen()), "Antw", "Antwerpen")
        val whereShown = waitFor { refine.findViewById<TextView>(ResourceIds.refine_search_input_location).text.toString() == "Antwerpen, Belgique" }
        assertTrue("store ${state.boxes.getBox(MIXED)?.filter?.name}, refine ${refine.viewModel.state.value?.filter?.name}, " +
            "shown ${refine.findViewById<TextView>(ResourceIds.refine_search_input_location).text}, finishing ${refine.isFinishing}", whereShown)

        refine.findViewById<View>(ResourceIds.refine_search_input_date).performClick()
        assertTrue(waitFor { refine.findViewById<View>(ResourceIds.refine_search_date_picker_container).visibility == View.VISIBLE })
        val day = tapDay(refine) { openFor(it, "2001", 1) }

        refine.findViewById<View>(ResourceIds.refine_search_submit_button).performClick()
        assertTrue(waitFor { refine.isFinishing })
        val refined = state.boxes.getBox(MIXED)!!
        assertEquals("Antwerpen, Belgique", refined.filter.name)
        assertEquals(day, refined.date)
        assertEquals(listOf("2001"), experiencesFound(refined))
    }

    /** Experiences kept one by one, as the box's first load keeps them, do not stand for the box's first page. */
    @Test
    fun experiencesKeptOneByOneDoNotStandForTheBoxList() {
        val box = state.boxes.getBox(MIXED)!!.copy(filter = FilterInformation(), date = null, sort = "selection")
        val cache = NorvinoApplication.instance.get<ActivityDataSource>()
        val boxes = NorvinoApplication.instance.get<BoxService>()
        cache.clearActivities(box.voucherId)
        val all = blocking { boxes.retrieveBoxActivities(box, LatLng(0.0, 0.0), 0).blockingGet() }.first
        blocking { boxes.retrieveBoxDetailsNextPage(box, box.filter, box.sort, box.date, 0, 6).blockingGet() }
        val page = cache.getActivitiesPage(box.voucherId, BoxFilters(box.filter, box.date, null, box.sort), 0, 6)
        assertEquals(all.map { it.id }.sorted(), page?.second?.map { it.id }?.sorted())
    }

    /** As on a device, the app's observeOn(main) hands work to the main looper (the tests idle it in waitFor). */
    private fun onMainLooper() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
    }

    /** A blocking call of the app's own services from the test (main) thread. */
    private fun <T> blocking(call: () -> T): T {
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
    private fun tapBox(voucherId: String): Box {
        val box = state.boxes.getBox(voucherId)!!
        AppStoreProvider.store.dispatch(BoxesActions.UpdateCurrentBox(box))
        return box
    }

    private fun openSearch(intent: Intent?): SearchActivity {
        assertEquals(SearchActivity::class.java.name, intent?.component?.className)
        return openNext(intent!!).get() as SearchActivity
    }

    /** Types [text] in the search field and gives the rows listed once the debounce has passed. */
    private fun type(search: SearchActivity, text: String): List<String> {
        search.findViewById<EditText>(ResourceIds.search_criteria).setText(text)
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        waitFor(300) { false }
        return rows(search)
    }

    /** Types [text], then taps the prediction that begins with [place]; the search screen closes. */
    private fun pick(search: SearchActivity, text: String, place: String) {
        search.findViewById<EditText>(ResourceIds.search_criteria).setText(text)
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        assertTrue(waitFor { rowView(search, place) != null })
        rowView(search, place)!!.performClick()
        assertTrue(waitFor { search.isFinishing })
    }

    private fun rowTexts(search: Activity): List<TextView> {
        val list = search.findViewById<RecyclerView>(ResourceIds.search_results_list)
        layOut(search)
        return (0 until list.childCount).mapNotNull { i ->
            val row = list.getChildAt(i)
            row.findViewById<TextView>(R.id.rv_search_text_result) ?: row.findViewById(R.id.search_clear_recent_searches)
        }
    }

    private fun rows(search: Activity) = rowTexts(search).map { it.text.toString() }

    private fun rowView(search: Activity, startingWith: String) = rowTexts(search).firstOrNull { it.text.startsWith(startingWith) }

    /** Taps the first day shown in the calendar that [wanted] accepts, and gives it. */
    private fun tapDay(activity: Activity, wanted: (LocalDate) -> Boolean): LocalDate {
        layOut(activity)
        val day = views(activity.window.decorView).filterIsInstance<CalendarDayView>().filter { it.isInMonth && it.date != null && wanted(it.date!!) }
            .minByOrNull { it.date!! }!!
        day.performClick()
        return day.date!!
    }

    /** The server's days: after today, not on the experience's closed weekdays nor its full days. */
    private fun openFor(date: LocalDate, activityId: String, vararg closed: Int) =
        date.isAfter(LocalDate.now()) && date.dayOfWeek.value !in closed && (date.toEpochDay() + activityId.toLong()) % 9 != 0L

    private fun experiencesFound(box: Box): List<String> =
        blocking { NorvinoApplication.instance.get<ActivityRepository>().retrieveActivitiesForBox(box).blockingFirst().second.map { it.id } }

    private fun layOut(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()
}
