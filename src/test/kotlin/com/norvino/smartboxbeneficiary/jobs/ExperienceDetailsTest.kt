/*
 * Opens the experience details screen through the bundle its navigator builds. It checks the shown
 * text, the review list, the favourite heart, and the intents fired by the reviews button and the
 * reserve button. The reserve flow first waits for the box's availability in the shared state. It
 * then finds the date picker by tag, scrolls the chosen day into a laid-out calendar and taps it,
 * and expects the second tap on the button to lead to the personal details screen. A second test
 * loads the box's Plus list before opening the Plus offer's details. Helpers in the companion walk
 * view trees recursively.
 */
package com.norvino.smartboxbeneficiary.jobs

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.activitycommands.UpsellActivityDetailsNavigator
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.state
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesRepository
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.views.calendar.fragments.UpsellDatePickerFragment
import com.norvino.smartboxbeneficiary.views.calendar.views.UpsellCalendarDayView
import com.norvino.smartboxbeneficiary.views.overallratings.activities.OverallRatingsActivity
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.UpsellActivityDetailsActivity
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import com.norvino.smartboxbeneficiary.views.upsellpersonaldetails.activities.UpsellPersonalDetailsActivity
import com.norvino.smartboxbeneficiary.views.widget.sourcebox.SourceBoxInfoBottomSheet
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.inject
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.threeten.bp.LocalDate
import stubserver.ReplacementServer

/**
 * An experience's details, opened from the intent its command builds, logged in as anna.
 */
@RunWith(RobolectricTestRunner::class)
class ExperienceDetailsTest {

    /**
     * Created in setUp before the login, which runs against it.
     */
    private lateinit var server: ReplacementServer

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        JobTestSupport.logIn()
    }

    @After
    fun tearDown() = JobTestSupport.finish(server)

    @Test
    fun detailsShowTheExperienceAndLeadToReviewsAndBooking() {
        // The dinner of anna's multi-themed box (not one of her favourites)
        val details = openDetails(FullActivityId("200000001", "P200", "2001"))
        val screen = details.get()
        assertEquals("Dîner sur l'Escaut", screen.text(ResourceIds.activity_details_title))
        assertEquals("Menu trois services de saison avec vue sur le fleuve.", screen.text(ResourceIds.activity_details_description))
        assertTrue(screen.text(ResourceIds.activity_details_location_partner_name).isNotBlank())
        assertEquals("• Fermé le lundi\n• Boissons non comprises", screen.text(ResourceIds.activity_details_restrictions))
        // Polls until three comment rows are bound in the review list; they can arrive after the
        // title that openDetails already waited for.
        assertTrue(waitFor { screen.reviewTexts().size == 3 })
        // the most recent review first
        assertEquals("Lekker gegeten, attente bediening.", screen.reviewTexts().first())

        // The heart adds it to the favourites on the server
        val heart = screen.findViewById<CompoundButton>(ResourceIds.action_favourite_activity_details)
        assertTrue(!heart.isChecked)
        heart.performClick()
        // Reads the server's list through the repository rather than the heart's state, so this
        // proves the click reached the server.
        assertTrue(waitFor { "2001" in favourites("P200") })
        assertTrue(heart.isChecked)

        // "See all reviews" opens the overall ratings of this activity
        screen.findViewById<View>(ResourceIds.activity_details_see_all_reviews_fab).performClick()
        val ratings = nextScreen()
        assertEquals(OverallRatingsActivity::class.java.name, ratings?.component?.className)
        // The extra key is the one OverallRatingsActivity reads; the full four-part id must be
        // handed on unchanged.
        assertEquals(FullActivityId("200000001", "P200", "2001"),
            ratings!!.getParcelableExtra<FullActivityId>("OverallRatingsActivity.fullActivityId"))

        // "Reserve" before dates asks for them; with a day picked it goes on to the booker's details
        assertTrue(waitFor { state.boxes.getBox("200000001")?.currentActivityBooking?.availability != null })
        screen.findViewById<View>(ResourceIds.upsell_activity_details_cta_button).performClick()
        val picker = waitForPicker(screen)
        // Picks the earliest AVAILABLE key. For example, given day 10 available, day 11 not
        // available and day 12 available, day 10 is chosen. The !! fail the test if the box,
        // booking or availability is missing, or if no day is available.
        val day = state.boxes.getBox("200000001")!!.currentActivityBooking!!.availability!!.entries
            .filter { it.value.dayStatus == DateAvailability.Status.AVAILABLE }.minByOrNull { it.key }!!.key
        pickerDay(picker, day).performClick()
        picker.requireView().findViewById<View>(ResourceIds.activities_detail_date_picker_select_date_button).performClick()
        // The picked day must reach the booking's startDate before the second tap, which is
        // expected to open the booker's details instead of the picker.
        assertTrue(waitFor { state.boxes.getBox("200000001")?.currentActivityBooking?.startDate?.toLocalDate() == day })
        screen.findViewById<View>(ResourceIds.upsell_activity_details_cta_button).performClick()
        val booking = nextScreen()
        assertEquals(UpsellPersonalDetailsActivity::class.java.name, booking?.component?.className)
        // Takes the controller through its lifecycle to the end, so the screen does not outlive
        // the test.
        details.pause().stop().destroy()
    }

    @Test
    fun plusExperienceOpensItsSourceBoxInfo() {
        // The Plus offer P500 sold with anna's stay box, as the box's Plus list loaded it
        val plusList: BoxActivityRepository by app.inject()
        // Tries start dates 7 to 10 days ahead and stops at the first whose list contains 5001, so
        // the Plus offer is loaded before its details open.
        assertTrue((7L..10L).any { days ->
            plusList.fetchActivities("200000003", LocalDate.now().plusDays(days), "selection", FilterInformation(), 0)
                .blockingFirst().any { it.id == "5001" }
        })
        // The id carries P500 as a fourth part; the Plus bar is expected to be visible for it.
        val details = openDetails(FullActivityId("200000003", "P300", "5001", "P500"))
        val screen = details.get()
        assertEquals("Soin signature aux thermes", screen.text(ResourceIds.activity_details_title))
        val plusBar = screen.findViewById<View>(ResourceIds.activity_details_plus_bar)
        assertEquals(View.VISIBLE, plusBar.visibility)
        plusBar.performClick()
        assertTrue(waitFor {
            screen.supportFragmentManager.fragments.any { it is SourceBoxInfoBottomSheet }
        })
        details.pause().stop().destroy()
    }

    private fun openDetails(id: FullActivityId): ActivityController<UpsellActivityDetailsActivity> {
        val intent = Intent(app, UpsellActivityDetailsActivity::class.java)
            .putExtras(UpsellActivityDetailsNavigator.createBundle(UpsellActivityDetailsParameters(id)))
        val controller = JobTestSupport.open(UpsellActivityDetailsActivity::class.java, intent)
        // Every caller starts from a screen whose title is already filled.
        assertTrue(waitFor { controller.get().text(ResourceIds.activity_details_title).isNotEmpty() })
        return controller
    }

    private fun favourites(productId: String): List<String> {
        val repository: FavouritesRepository by app.inject()
        // blockingFirst takes only the first emission of the repository's stream.
        return repository.getFavouriteIds(productId).blockingFirst()
    }

    private fun UpsellActivityDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun UpsellActivityDetailsActivity.reviewTexts(): List<String> {
        val list = findViewById<RecyclerView>(ResourceIds.activity_details_reviews_list)
        // Collects every comment view among the list's current children in tree order, so the
        // first entry is the first bound review row.
        return list.descendants().filter { it.id == ResourceIds.rv_ratings_reviews_comment }.map { (it as TextView).text.toString() }
    }

    companion object {
        fun View.descendants(): List<View> =
            listOf(this) + ((this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).descendants() } } ?: emptyList())

        fun waitForPicker(screen: androidx.fragment.app.FragmentActivity): UpsellDatePickerFragment {
            var picker: UpsellDatePickerFragment? = null
            // A fragment counts only once its view exists, because the callers reach into
            // requireView(). If none appears before waitFor gives up, picker stays null and the
            // AssertionError below fails the test.
            waitFor { (screen.supportFragmentManager.findFragmentByTag(UpsellDatePickerFragment.TAG) as? UpsellDatePickerFragment)?.takeIf { it.view != null }?.also { picker = it } != null }
            return picker ?: throw AssertionError("the date picker did not open")
        }

        /** The calendar's day view of [date], its month scrolled to and laid out. */
        fun pickerDay(picker: UpsellDatePickerFragment, date: LocalDate): UpsellCalendarDayView {
            val months = picker.requireView().findViewById<RecyclerView>(ResourceIds.upsell_date_picker_months)
            // Month offset from the current month, which the list's first item is taken to be. For
            // example, with today in month 11 and the date in month 2 of the next year: 1*12 + 2 -
            // 11 = 3.
            val month = (date.year - LocalDate.now().year) * 12 + date.monthValue - LocalDate.now().monthValue
            months.scrollToPosition(month)
            // Measures and lays out at a fixed 1080 by 4000, so the scrolled-to month's day views
            // exist as children before they are searched.
            months.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            months.layout(0, 0, 1080, 4000)
            // isInMonth skips days that another month's grid shows for the same date. first throws
            // if the day is not among the laid-out views.
            return months.descendants().filterIsInstance<UpsellCalendarDayView>().first { it.date == date && it.isInMonth }
        }
    }
}
