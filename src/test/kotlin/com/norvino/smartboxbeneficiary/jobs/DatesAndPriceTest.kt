/*
 * Robolectric tests of the upsell activity details' date picker and price breakdown, run against
 * the stub server with a logged-in user. openDetails opens the details screen for a FullActivityId
 * and waits until the box's current booking in the store holds the server's availability map. The
 * tests then search that map for days with the statuses they need, instead of fixing dates. Taps
 * go to picker day views found through ExperienceDetailsTest's pickerDay, and results are read
 * back from the picker's text fields, compared against the format helper's output. Each test
 * destroys the activity controllers it opened.
 */
package com.norvino.smartboxbeneficiary.jobs

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.activitycommands.UpsellActivityDetailsNavigator
import com.norvino.smartboxbeneficiary.jobs.ExperienceDetailsTest.Companion.pickerDay
import com.norvino.smartboxbeneficiary.jobs.ExperienceDetailsTest.Companion.waitForPicker
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.state
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.util.formatCurrency
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.views.calendar.fragments.UpsellDatePickerFragment
import com.norvino.smartboxbeneficiary.views.calendar.views.UpsellCalendarMonthView
import com.norvino.smartboxbeneficiary.views.pricebreakdown.fragments.PriceBreakdownFragment
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.UpsellActivityDetailsActivity
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import stubserver.ReplacementServer
import java.util.Locale

/**
 * The dates of an experience picked in its details' date picker against the server's
 * availability, and the price breakdown of the stay picked.
 */
@RunWith(RobolectricTestRunner::class)
class DatesAndPriceTest {

    private lateinit var server: ReplacementServer

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        // Logging in here means every details screen loads the logged-in user's boxes and their
        // availability.
        JobTestSupport.logIn()
    }

    @After
    fun tearDown() = JobTestSupport.finish(server)

    @Test
    fun aStayWithAnExtraNightIsPickedAndPriced() {
        // Anna's stay box: two nights in Liège, extra nights sold
        val (details, availability) = openDetails(FullActivityId("200000003", "P300", "3001"))
        val screen = details.get()
        screen.findViewById<View>(ResourceIds.activity_details_people_toolbar_clickable_area).performClick()
        // Opening the picker is a click on the people toolbar area; waitForPicker returns the date
        // picker fragment once it is shown.
        val picker = waitForPicker(screen)
        val view = picker.requireView()
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("event partner_calendar_viewed ") })

        // The months from this one to the box's end
        val end = LocalDate.parse(state.boxes.getBox("200000003")!!.expirationDate!!.toString().take(10))
        // ChronoUnit.MONTHS counts whole months only: from the 10th of one month to the 20th five
        // months later gives 5, so the adapter must hold 6.
        assertEquals(1 + ChronoUnit.MONTHS.between(LocalDate.now(), end).toInt(),
            view.findViewById<RecyclerView>(ResourceIds.upsell_date_picker_months).adapter!!.itemCount)

        // Three open nights: the two of the box and one more
        val checkIn = availability.keys.sorted().first { day -> (0L..2L).all { availability[day.plusDays(it)]?.dayStatus == DateAvailability.Status.AVAILABLE } }
        pickerDay(picker, checkIn).performClick()
        pickerDay(picker, checkIn.plusDays(3)).performClick()
        assertEquals(format(checkIn), view.text(ResourceIds.upsell_date_picker_check_in_value))
        assertEquals(format(checkIn.plusDays(3)), view.text(ResourceIds.upsell_date_picker_check_out_value))
        assertEquals(app.getString(R.string.date_picker_instant), view.text(ResourceIds.upsell_date_picker_footer_popover_container))
        val select = view.findViewById<View>(ResourceIds.activities_detail_date_picker_select_date_button)
        assertTrue(select.isEnabled)

        // The breakdown: the box's nights included, the extra night at its price, the total
        val extraNight = availability.getValue(checkIn.plusDays(2)).price
        view.findViewById<View>(ResourceIds.upsell_date_picker_extra_nights).performClick()
        var sheet: PriceBreakdownFragment? = null
        assertTrue(waitFor {
            // sheet is assigned inside the wait, so it holds the fragment once the wait succeeds.
            sheet = picker.childFragmentManager.fragments.filterIsInstance<PriceBreakdownFragment>().firstOrNull()
            sheet?.view?.findViewById<View>(ResourceIds.price_breakdown_total)?.visibility == View.VISIBLE
        })
        val breakdown = sheet!!.requireView()
        val price = extraNight.formatCurrency(LocaleManager.selectedLocale)!!
        assertEquals(app.getString(R.string.price_breakdown_included_nights, 2), breakdown.text(ResourceIds.price_breakdown_included_nights_title))
        // The extra-nights line begins with the count and ends with the formatted price.
        assertTrue(breakdown.text(ResourceIds.price_breakdown_extra_nights).startsWith("1 "))
        assertTrue(breakdown.text(ResourceIds.price_breakdown_extra_nights).endsWith(price))
        assertEquals(price, breakdown.text(ResourceIds.price_breakdown_total_value))
        assertEquals(View.GONE, breakdown.findViewById<View>(ResourceIds.price_breakdown_plus).visibility)

        // Confirmed: the booking keeps the stay and the extra night's price
        select.performClick()
        // The picker fragment is removed after the select button is clicked; only then is the
        // booking read from the store.
        assertTrue(waitFor { screen.supportFragmentManager.findFragmentByTag(UpsellDatePickerFragment.TAG) == null })
        val booking = state.boxes.getBox("200000003")!!.currentActivityBooking!!
        assertEquals(checkIn, booking.startDate!!.toLocalDate())
        assertEquals(checkIn.plusDays(3), booking.checkOutDate!!.toLocalDate())
        // The prices are floats, so they are compared within 0.001.
        assertEquals(extraNight.value, booking.extraNightsPrice.value, 0.001f)

        // The details show the stay, and the same breakdown
        assertTrue(waitFor { screen.findViewById<View>(ResourceIds.upsell_activity_details_price_breakdown_open_button).visibility == View.VISIBLE })
        screen.findViewById<View>(ResourceIds.upsell_activity_details_price_breakdown_open_button).performClick()
        assertTrue(waitFor {
            screen.supportFragmentManager.fragments.filterIsInstance<PriceBreakdownFragment>().firstOrNull()
                ?.view?.findViewById<TextView>(ResourceIds.price_breakdown_total_value)?.text?.toString() == price
        })
        details.pause().stop().destroy()
    }

    @Test
    fun dateSelectionRules() {
        val (stay, availability) = openDetails(FullActivityId("200000003", "P300", "3001"))
        stay.get().findViewById<View>(ResourceIds.activity_details_people_toolbar_clickable_area).performClick()
        val picker = waitForPicker(stay.get())
        val view = picker.requireView()
        val select = view.findViewById<View>(ResourceIds.activities_detail_date_picker_select_date_button)
        // A day missing from the map has a null status and so counts as not open; PROVISIONAL
        // counts as open like AVAILABLE.
        fun open(day: LocalDate) = availability[day]?.dayStatus.let { it == DateAvailability.Status.AVAILABLE || it == DateAvailability.Status.PROVISIONAL }
        fun tap(day: LocalDate) = pickerDay(picker, day).performClick()
        val checkIn = { view.text(ResourceIds.upsell_date_picker_check_in_value) }
        val checkOut = { view.text(ResourceIds.upsell_date_picker_check_out_value) }
        val popover = { view.text(ResourceIds.upsell_date_picker_footer_popover_container) }
        // a full (or closed) day after two open ones
        val full = availability.keys.sorted().first { !open(it) && open(it.minusDays(1)) && open(it.minusDays(2)) }
        val day = full.minusDays(2)

        // Closed and full days are marked, and can't be picked
        assertFalse(pickerDay(picker, full).findViewById<TextView>(R.id.calendar_day_in_month).isEnabled)
        assertTrue(pickerDay(picker, day).findViewById<TextView>(R.id.calendar_day_in_month).isEnabled)
        // Tapping a full day picks nothing: check-in stays "-" and the popover names the day
        // unavailable.
        tap(full)
        assertEquals("-", checkIn())
        assertEquals(app.getString(R.string.date_picker_unavailable_date), popover())
        assertFalse(select.isEnabled)

        // Fewer nights than the box's two
        tap(day)
        assertEquals(app.getString(R.string.date_picker_select_check_out), popover())
        // One night, day to day + 1, is below the box's two nights.
        tap(day.plusDays(1))
        assertEquals(app.getString(R.string.date_picker_minimum_nights, 2), popover())
        assertFalse(select.isEnabled)

        // A stay over a full day
        tap(day)
        // The nights day, day + 1 and full include the full day: the check-out is still shown but
        // the stay is refused.
        tap(full.plusDays(1))
        assertEquals(format(full.plusDays(1)), checkOut())
        assertEquals(app.getString(R.string.date_picker_unavailable_date), popover())
        assertFalse(select.isEnabled)

        // Longer than maximumBookingDuration (14 nights): the tap starts a new stay
        val long = availability.keys.sorted().first { open(it) && open(it.plusDays(15)) }
        tap(long)
        tap(long.plusDays(15))
        assertEquals(format(long.plusDays(15)), checkIn())
        assertEquals("-", checkOut())

        // "Clear" empties the choice
        view.findViewById<View>(ResourceIds.activities_detail_date_picker_toolbar_clear).performClick()
        assertEquals("-", checkIn())
        assertEquals("-", checkOut())
        assertFalse(select.isEnabled)
        stay.pause().stop().destroy()

        // Not a stay (a spa afternoon): one tap picks the day
        val (spa, spaAvailability) = openDetails(FullActivityId("200000001", "P200", "2002"))
        spa.get().findViewById<View>(ResourceIds.activity_details_people_toolbar_clickable_area).performClick()
        val spaPicker = waitForPicker(spa.get())
        val spaDay = spaAvailability.keys.sorted().first { spaAvailability[it]?.dayStatus == DateAvailability.Status.AVAILABLE }
        pickerDay(spaPicker, spaDay).performClick()
        assertEquals(format(spaDay), spaPicker.requireView().text(ResourceIds.upsell_date_picker_check_in_value))
        assertTrue(spaPicker.requireView().findViewById<View>(ResourceIds.activities_detail_date_picker_select_date_button).isEnabled)
        // then a closed day: neither date is kept
        pickerDay(spaPicker, spaAvailability.keys.sorted().first { it.isAfter(spaDay) && spaAvailability[it]?.dayStatus == DateAvailability.Status.UNAVAILABLE }).performClick()
        assertEquals(listOf("-", "-"), listOf(ResourceIds.upsell_date_picker_check_in_value, ResourceIds.upsell_date_picker_check_out_value).map { spaPicker.requireView().text(it) })
        spa.pause().stop().destroy()
    }

    /** A picker month shows each week of its month and none of the next, also in a month view reused from another. */
    @Test
    fun aReusedMonthShowsEveryWeekOfItsMonthAndNoneOfTheNext() {
        val (stay, _) = openDetails(FullActivityId("200000003", "P300", "3001"))
        // Built directly from the activity as context, not through the picker, so setup can be
        // called on it twice.
        val month = UpsellCalendarMonthView(stay.get())
        val weeks = listOf(R.id.calendar_week_0, R.id.calendar_week_1, R.id.calendar_week_2,
            R.id.calendar_week_3, R.id.calendar_week_4, R.id.calendar_week_5)
        // The visibility of each of the six week rows, in order.
        fun shown() = weeks.map { month.findViewById<View>(it).visibility == View.VISIBLE }
        // February 2027 runs from Monday 1 to Sunday 28: four weeks
        month.setup(LocalDate.of(2027, 2, 1), null, null, 0, 0, null)
        assertEquals(listOf(true, true, true, true, false, false), shown())
        // the same view for August 2026, Saturday 1 to Monday 31: six weeks
        month.setup(LocalDate.of(2026, 8, 1), null, null, 0, 0, null)
        assertEquals(List(6) { true }, shown())
        stay.pause().stop().destroy()
    }

    /** The details of [id] with the availability the server gave for it. */
    private fun openDetails(id: FullActivityId): Pair<ActivityController<UpsellActivityDetailsActivity>, Map<LocalDate, DateAvailability>> {
        val controller = JobTestSupport.open(UpsellActivityDetailsActivity::class.java,
            Intent(app, UpsellActivityDetailsActivity::class.java)
                .putExtras(UpsellActivityDetailsNavigator.createBundle(UpsellActivityDetailsParameters(id))))
        // The wait ends only when the booking's availability is non-empty, so callers can search
        // the map right away.
        assertTrue(waitFor { state.boxes.getBox(id.voucherId)?.currentActivityBooking?.availability?.isNotEmpty() == true })
        return controller to state.boxes.getBox(id.voucherId)!!.currentActivityBooking!!.availability!!
    }

    /**
     * No null handling: a missing view fails the test rather than reading as empty.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The selected app locale is used when set, otherwise the default, so day and month names
     * match the language the picker uses.
     */
    private fun format(day: LocalDate) =
        day.atStartOfDay().format(DateTimeFormatter.ofPattern("EEE d MMM", LocaleManager.selectedLocale ?: Locale.getDefault()))
}
