/*
 * Drives native booking end to end under Robolectric against a local replacement server. Each test
 * opens an activity's details screen and hands it picked dates. It then opens each started
 * activity intent in turn: personal details, billing when a payment is due, review, payment, the
 * payment web view and success. Setup clears cached activities, logs in and loads the boxes into
 * the shared store. Teardown destroys the opened screens, restores the Remote Config defaults,
 * clears the global error and finishes the server.
 */
package com.norvino.smartboxbeneficiary.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.activitycommands.UpsellActivityDetailsNavigator
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.logIn
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.state
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.UpsellActivityDetailsActivity
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import com.norvino.smartboxbeneficiary.views.upsellpersonaldetails.activities.UpsellPersonalDetailsActivity
import com.norvino.smartboxbeneficiary.views.upsellreviewdetails.activities.UpsellReviewDetailsActivity
import com.norvino.smartboxbeneficiary.views.upsellsuccessdetails.activities.UpsellSuccessDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.threeten.bp.LocalDate
import stubserver.ReplacementServer
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import org.koin.android.ext.android.get
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import android.content.DialogInterface
import android.webkit.WebView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.upsell.billing.ActionViewModel
import com.norvino.smartboxbeneficiary.views.homepage.activities.HomepageActivity
import com.norvino.smartboxbeneficiary.views.upsellbillingdetails.activities.UpsellBillingDetailsActivity
import com.norvino.smartboxbeneficiary.views.upsellpayment.activities.UpsellPaymentDetailsActivity
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.UpsellPaymentWebviewActivity
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.util.formatCurrency
import java.net.URL

/** Booking an experience of a box natively, from its details screen to the confirmation. */
@RunWith(RobolectricTestRunner::class)
class BookExperienceTest {

    /**
     * JobTestSupport.start returns this server running. Its baseUrl is used for direct API calls
     * and to check the payment URLs.
     */
    private lateinit var server: ReplacementServer

    /**
     * Every controller this test opened, in opening order. closeScreens walks the list backwards,
     * so the last screen opened is destroyed first.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** Opens a screen as JobTestSupport does, and closes it after the test (no view model stays subscribed to the store). */
    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent = Intent()): org.robolectric.android.controller.ActivityController<T> =
        JobTestSupport.open(cls, intent).also { screens.add(it) }

    private fun openNext(intent: Intent): org.robolectric.android.controller.ActivityController<android.app.Activity> =
        JobTestSupport.openNext(intent).also { screens.add(it) }

    /**
     * Each screen is paused, stopped and destroyed in turn. A failure on one screen is swallowed
     * so that the remaining screens still close.
     */
    private fun closeScreens() = screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        // the app's activity cache outlives a test: each test starts without the boxes' activities
        listOf("200000001", "200000002", "200000003").forEach { NorvinoApplication.instance.get<ActivityDataSource>().clearActivities(it) }
        logIn()
        // the boxes as the homepage loads them (the store outlives a test too)
        NorvinoApplication.instance.get<com.norvino.smartboxbeneficiary.services.boxes.BoxService>().retrieveRemoteBoxesInformation().blockingGet()
    }

    @After
    fun tearDown() {
        closeScreens()
        // Restores the defaults from the app's XML resource. This undoes any value that
        // setRemoteDefault wrote into the defaults map.
        FirebaseRemoteConfig.getInstance().setDefaults(com.norvino.cadeauboxbeneficiary.R.xml.remote_config_defaults)
        // A refused booking leaves an error in the global state. The store outlives the test, so
        // the error is cleared here.
        com.norvino.smartboxbeneficiary.AppStoreProvider.store.dispatch(com.norvino.smartboxbeneficiary.state.actions.GlobalActions.ClearError)
        JobTestSupport.finish(server)
    }

    /** The details screen of [id], with [nights] from the first open day picked, as its date picker hands them (with a Plus product). */
    private fun detailsWithDates(id: FullActivityId, nights: Long = 0, pick: (Map<LocalDate, DateAvailability>) -> LocalDate = { it.filterValues { a -> a.status == DateAvailability.Status.AVAILABLE }.keys.minOrNull()!! }): Activity {
        // The screen is opened with the bundle that the app's navigator builds for these
        // parameters.
        val details = open(UpsellActivityDetailsActivity::class.java,
            Intent().putExtras(UpsellActivityDetailsNavigator.createBundle(UpsellActivityDetailsParameters(id)))).get()
        // Waits until the store's current booking is for this activity and has a non-empty
        // availability map. The details screen loads that map asynchronously.
        assertTrue("availability", waitFor {
            state.boxes.getBox(id.voucherId)?.currentActivityBooking?.let { it.activityId == id.activityId && it.availability?.isNotEmpty() == true } == true
        })
        ShadowLooper.idleMainLooper()  // a state dispatched off the main thread reaches the screen through it
        // The default pick is the earliest AVAILABLE date. For example, if only the 10th and 12th
        // are available, the 10th is picked.
        val booking = state.boxes.getBox(id.voucherId)!!.currentActivityBooking!!
        val day = pick(booking.availability!!)
        // The end date is the start date plus the larger of nights and the booking's included
        // duration. With nights 3 and a duration of 2, a start on the 10th ends on the 13th. With
        // the default nights of 0, the duration alone sets the end. The booking's Plus product,
        // when there is one, is passed along.
        val picked = UpsellSelectionInformation(
            UpsellSelectionInformation.MultipleMonthsInformation(id),
            UpsellSelectionInformation.AvailabilityInformation(booking.availability!!, booking.duration),
            day.atStartOfDay(), day.plusDays(maxOf(nights, booking.duration.toLong())).atStartOfDay(), booking.plusProductInformation?.product)
        (details as UpsellActivityDetailsActivity).onDatesPicked(picked, null)
        // The CTA is clicked only after the store holds the picked start date, so the next screen
        // opens for these dates.
        waitFor { state.boxes.getBox(id.voucherId)?.currentActivityBooking?.startDate != null }
        details.findViewById<View>(ResourceIds.upsell_activity_details_cta_button).performClick()
        return details
    }

    /**
     * setText fires the field's text watchers, so the form's validation sees the value as if it
     * had been typed.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Each screen includes the same action bar layout. The CTA is found by its shared id inside
     * that screen's own container.
     */
    private fun Activity.cta(container: Int): TextView =
        findViewById<View>(container).findViewById(ResourceIds.upsell_activity_details_cta_button)

    @Test
    fun freeBookingIsMadeOnTheServerAndConfirmed() {
        val id = FullActivityId("200000001", "P200", "2004")
        // a week ahead: still cancellable for free (one day before) when booked
        detailsWithDates(id) { days -> days.filter { it.value.status == DateAvailability.Status.AVAILABLE && it.key.isAfter(LocalDate.now().plusDays(7)) }.keys.minOrNull()!! }
        // The details CTA must have started the personal details screen. nextScreen returns the
        // next activity intent started.
        val detailsIntent = nextScreen()!!
        assertEquals(UpsellPersonalDetailsActivity::class.java.name, detailsIntent.component!!.className)
        val personal = openNext(detailsIntent).get()
        val next = personal.cta(ResourceIds.upsell_personal_details_action_bar_included)
        personal.type(ResourceIds.form_personal_details_first_name_input, "Anna")
        personal.type(ResourceIds.form_personal_details_last_name_input, "Peeters")
        personal.type(ResourceIds.form_personal_details_email_input, "anna@example")
        personal.type(ResourceIds.form_personal_details_phone_country_code_input, "+32")
        personal.type(ResourceIds.form_personal_details_phone_input, "470123456")
        personal.type(ResourceIds.form_personal_details_special_request, "Table near the window")
        val terms = personal.findViewById<CompoundButton>(ResourceIds.upsell_personal_details_terms_toggle)
        terms.isChecked = true
        // A condition that never holds just lets 500 ms pass. This gives the form time to validate
        // before the test asserts that the button stayed disabled.
        waitFor(500) { false }
        // The address has no top-level domain. The assertion expects the form to reject it.
        assertFalse("invalid e-mail", next.isEnabled)
        personal.type(ResourceIds.form_personal_details_email_input, "anna@example.be")
        // The e-mail is now valid, so unchecking the terms is the only reason left for the button
        // to be disabled.
        terms.isChecked = false
        waitFor(500) { false }
        assertFalse("terms unchecked", next.isEnabled)
        terms.isChecked = true
        assertTrue("valid form", waitFor { next.isEnabled })
        next.performClick()

        val reviewIntent = nextScreen()!!
        assertEquals(UpsellReviewDetailsActivity::class.java.name, reviewIntent.component!!.className)
        val review = openNext(reviewIntent).get()
        val book = review.cta(ResourceIds.upsell_review_details_action_bar_included)
        assertTrue(waitFor { book.isEnabled })
        book.performClick()

        // The booking is sent to the server before the confirmation opens, so the test waits up to
        // 15 s.
        val successIntent = nextScreen(15_000)!!
        assertEquals(UpsellSuccessDetailsActivity::class.java.name, successIntent.component!!.className)
        val success = openNext(successIntent).get() as androidx.fragment.app.FragmentActivity
        // Asks the server directly, which shows that the booking reached it and not only the app
        // state. The server's id is the activity id prefixed with E: 2004 gives E2004.
        val upcoming = com.norvino.smartboxbeneficiary.response.VoucherApi(server.baseUrl).getUpcomingExperience("200000001", "fr").blockingGet()
        assertEquals("E2004", upcoming.id)
        assertTrue(waitFor { success.findViewById<TextView>(ResourceIds.free_cancellation_text).text.isNotEmpty() })
        assertEquals(success.getString(com.norvino.cadeauboxbeneficiary.R.string.upsell_free_cancellation),
            success.findViewById<TextView>(ResourceIds.free_cancellation_text).text.toString())
        // The push opt-in dialog is found by the fragment tag that the success screen gives it.
        assertTrue("push opt-in", waitFor { success.supportFragmentManager.findFragmentByTag("UpsellSuccessDetailsActivity.PushNotificationDialog") != null })
        success.findViewById<View>(ResourceIds.upsell_success_close_button).performClick()
        assertEquals(HomepageActivity::class.java.name, nextScreen()!!.component!!.className)
        // A confirmed booking marks the box as booked in the store.
        assertEquals(true, state.boxes.getBox("200000001")!!.isBooked)

        // The next booking's form opens with the details typed for this one
        detailsWithDates(FullActivityId("200000003", "P300", "3001"))
        // The second form must open prefilled with the names and phone from the first booking. The
        // e-mail and the special request are not part of this check.
        val form = openNext(nextScreen()!!).get()
        assertTrue(waitFor { listOf(ResourceIds.form_personal_details_first_name_input, ResourceIds.form_personal_details_last_name_input,
            ResourceIds.form_personal_details_phone_country_code_input, ResourceIds.form_personal_details_phone_input)
            .map { form.findViewById<EditText>(it).text.toString() } == listOf("Anna", "Peeters", "+32", "470123456") })
    }

    /** The personal details screen that the details' CTA opened, filled in and sent on. */
    private fun fillPersonalDetails() {
        // Expects the next started intent to be the personal details screen, opened by the details
        // CTA that detailsWithDates clicked.
        val personal = openNext(nextScreen()!!).get()
        personal.type(ResourceIds.form_personal_details_first_name_input, "Anna")
        personal.type(ResourceIds.form_personal_details_last_name_input, "Peeters")
        personal.type(ResourceIds.form_personal_details_email_input, "anna@example.be")
        personal.type(ResourceIds.form_personal_details_phone_country_code_input, "+32")
        personal.type(ResourceIds.form_personal_details_phone_input, "470123456")
        personal.findViewById<CompoundButton>(ResourceIds.upsell_personal_details_terms_toggle).isChecked = true
        val next = personal.cta(ResourceIds.upsell_personal_details_action_bar_included)
        assertTrue(waitFor { next.isEnabled })
        next.performClick()
    }

    @Test
    fun bookingThatTheServerRefusesIsNotMade() {
        // A day that is closed by the time the booking is sent: the server refuses it.
        val id = FullActivityId("200000001", "P200", "2004")
        // Picks the earliest UNAVAILABLE day more than one day ahead. The app lets it through to
        // the review, and the server's refusal is what this test checks.
        detailsWithDates(id) { days ->
            days.filter { it.value.status == DateAvailability.Status.UNAVAILABLE && it.key.isAfter(LocalDate.now().plusDays(1)) }.keys.minOrNull()!!
        }
        fillPersonalDetails()
        val review = openNext(nextScreen()!!).get()
        val book = review.cta(ResourceIds.upsell_review_details_action_bar_included)
        assertTrue(waitFor { book.isEnabled })
        book.performClick()
        assertTrue("refused", waitFor { state.global.error != null })
        // BK002 is the code of the refusal as it is stored in the global error.
        assertEquals("BK002", state.global.error!!.code)
        // No screen may open within 1 s of the refusal.
        assertEquals(null, nextScreen(1_000))
        // Wrapped in runCatching because the upcoming-experience call is expected to fail when no
        // booking was made.
        val upcoming = runCatching { com.norvino.smartboxbeneficiary.response.VoucherApi(server.baseUrl).getUpcomingExperience("200000001", "fr").blockingGet() }
        assertTrue("no booking on the server", upcoming.isFailure)
        // Passes whether isBooked is null or false.
        assertTrue(state.boxes.getBox(id.voucherId)!!.isBooked != true)
    }

    @Test
    fun bedBankHotelIsBookedThroughTheBedBankCall() {
        val id = FullActivityId("200000003", "P300", "3002")
        detailsWithDates(id)
        fillPersonalDetails()
        val reviewIntent = nextScreen()!!
        assertEquals(UpsellReviewDetailsActivity::class.java.name, reviewIntent.component!!.className)
        val review = openNext(reviewIntent).get()
        val book = review.cta(ResourceIds.upsell_review_details_action_bar_included)
        assertTrue(waitFor { book.isEnabled })
        book.performClick()
        // No billing or payment step comes between the review and the confirmation here, so the
        // success screen follows the review's click.
        assertEquals(UpsellSuccessDetailsActivity::class.java.name, nextScreen(15_000)!!.component!!.className)
        val upcoming = com.norvino.smartboxbeneficiary.response.VoucherApi(server.baseUrl).getUpcomingExperience("200000003", "fr").blockingGet()
        assertEquals("E3002", upcoming.id)
    }

    /** The Plus offers of [voucherId] as its Plus tab loads them, for a day that [activityId] is offered. */
    private fun loadPlusList(voucherId: String, activityId: String) = assertTrue((2L..10L).any { days ->
        NorvinoApplication.instance.get<BoxActivityRepository>().fetchActivities(voucherId, LocalDate.now().plusDays(days), "selection", FilterInformation(), 0)
            .blockingFirst().any { it.id == activityId }
    })

    @Test
    fun freePlusBookingIsMadeAndConfirmed() {
        // P501, offered free with anna's multi-themed box: its details as any experience's, then booked
        loadPlusList("200000001", "5101")
        // The fourth id is the Plus product's. The description check shows that its details load
        // like any experience's.
        val details = detailsWithDates(FullActivityId("200000001", "P200", "5101", "P501"))
        assertEquals("Une visite guidée de deux heures du centre historique.", details.findViewById<TextView>(ResourceIds.activity_details_description).text.toString())
        fillPersonalDetails()
        val review = openNext(nextScreen()!!).get()
        val book = review.cta(ResourceIds.upsell_review_details_action_bar_included)
        assertTrue(waitFor { book.isEnabled })
        book.performClick()
        assertEquals(UpsellSuccessDetailsActivity::class.java.name, nextScreen(15_000)!!.component!!.className)
        assertEquals("E5101", com.norvino.smartboxbeneficiary.response.VoucherApi(server.baseUrl).getUpcomingExperience("200000001", "fr").blockingGet().id)
    }

    /**
     * Reads the total-to-pay label. The details, billing, review and payment screens all use this
     * id.
     */
    private fun Activity.total() = findViewById<TextView>(ResourceIds.upsell_activity_details_total_pay_value_label).text.toString()

    @Test
    fun paidPlusHasOneTotalAndGoesThroughItsPaymentPage() {
        // P500, 39 EUR with anna's stay box: the same total from the details to the payment
        loadPlusList("200000003", "5001")
        val details = detailsWithDates(FullActivityId("200000003", "P300", "5001", "P500"))
        // The expected total is 39 EUR formatted with the app's selected locale. The comparison
        // therefore holds whatever separators that locale uses.
        val total = LocalPrice(39f, "EUR").formatCurrency(LocaleManager.selectedLocale)!!
        assertEquals(total, details.total())
        fillPersonalDetails()
        val billing = openNext(nextScreen()!!).get()
        billing.type(ResourceIds.upsell_billing_details_address1_input, "Korenmarkt 1")
        billing.type(ResourceIds.upsell_billing_details_city_input, "Gent")
        billing.type(ResourceIds.upsell_billing_details_postal_code_input, "9000")
        val toReview = billing.cta(ResourceIds.upsell_billing_details_action_bar_included)
        assertTrue(waitFor { toReview.isEnabled })
        // The billing screen must show the same total as the details screen.
        assertEquals(total, billing.total())
        toReview.performClick()
        val review = openNext(nextScreen()!!).get()
        assertEquals(total, review.total())
        val toPay = review.cta(ResourceIds.upsell_review_details_action_bar_included)
        assertTrue(waitFor { toPay.isEnabled })
        toPay.performClick()
        // Passing the total makes the payment screen check it as well, before paying.
        payAndConfirm(nextScreen()!!, "200000003", total)
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out. The list is
     * therefore measured and laid out at a fixed 1080 by 1920 after scrolling, so the row's view
     * exists to be clicked.
     */
    private fun RecyclerView.clickRow(position: Int) {
        scrollToPosition(position)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** From the payment details screen (opened by [intent]): Visa, pay, and the payment web view that the app opens. */
    private fun payWithVisa(intent: Intent, total: String? = null): Pair<UpsellPaymentWebviewActivity, String> {
        val payment = openNext(intent).get()
        total?.let { assertEquals(it, payment.total()) }
        val pay = payment.cta(ResourceIds.upsell_payment_details_action_bar_included)
        // Pay stays disabled until a method is chosen. Row 0 is taken as Visa.
        assertFalse("no method chosen", pay.isEnabled)
        payment.findViewById<RecyclerView>(ResourceIds.upsell_payment_details_recycler_view).clickRow(0)
        assertTrue(waitFor { pay.isEnabled })
        pay.performClick()
        val webIntent = nextScreen(15_000)!!
        assertEquals(UpsellPaymentWebviewActivity::class.java.name, webIntent.component!!.className)
        // Known, not mended: the payment screen asks for the web view twice; the second is dropped.
        shadowOf(app).nextStartedActivity
        val web = openNext(webIntent).get() as UpsellPaymentWebviewActivity
        val webView = web.findViewById<WebView>(com.norvino.cadeauboxbeneficiary.R.id.webview_id)
        val paymentUrl = shadowOf(webView).lastLoadedUrl
        // The web view must have loaded the server's payment page, under baseUrl plus "payment/".
        assertTrue(paymentUrl, paymentUrl.startsWith(server.baseUrl + "payment/"))
        return web to paymentUrl
    }

    /** Remote Config has no server here: a test sets a value through the defaults that the app reads (reset after). */
    private fun setRemoteDefault(key: String, value: String) {
        RemoteConfiguration.getUpdates() // the app's config object reads its defaults once, on first use
        // Reflection reaches FirebaseRemoteConfig's private defaults map and writes the value into
        // it, so the app's next read of the key returns it. The map must be mutable for the cast
        // to work. tearDown restores the XML defaults.
        val field = FirebaseRemoteConfig::class.java.getDeclaredField("defaults").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>)[key] = value
    }

    /**
     * Redirects are not followed, so the test sees the 302 status and its Location header itself.
     */
    private fun get(url: String): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }

    @Test
    fun paidUpsellGoesThroughThePaymentPageAndOnlyAPaymentReachesTheRedirect() {
        // The day chooser below takes the first day in date order that is more than 7 days ahead,
        // where it and the next two days are all AVAILABLE. For example, if the 20th to 22nd
        // qualify, the start is the 20th. nights 3 then sets the end to the 23rd.
        val id = FullActivityId("200000003", "P300", "3001")
        // three nights where the box includes two: the third is paid
        // a week ahead or more: still cancellable for free (three days before) when booked
        detailsWithDates(id, nights = 3) { days ->
            days.keys.sorted().first { d -> d.isAfter(LocalDate.now().plusDays(7)) && (0L..2L).all { days[d.plusDays(it)]?.status == DateAvailability.Status.AVAILABLE } }
        }
        fillPersonalDetails()

        val billingIntent = nextScreen()!!
        assertEquals(UpsellBillingDetailsActivity::class.java.name, billingIntent.component!!.className)
        val billing = openNext(billingIntent).get()
        billing.type(ResourceIds.upsell_billing_details_address1_input, "Korenmarkt 1")
        billing.type(ResourceIds.upsell_billing_details_city_input, "Gent")
        billing.type(ResourceIds.upsell_billing_details_postal_code_input, "9000")
        billing.findViewById<View>(ResourceIds.upsell_billing_details_select_country).performClick()
        // The country list is a list of (code, name) pairs from the screen's ActionViewModel. The
        // test uses it to find the BE row index and the name the screen should show.
        val countries = ViewModelProviders.of(billing as androidx.fragment.app.FragmentActivity).get(ActionViewModel::class.java).getItems().value!!
        // The picker is the dialog shown last. Its RecyclerView is found by a depth-first walk of
        // its decor view.
        val picker = ShadowDialog.getLatestDialog()
        (picker.window!!.decorView as android.view.ViewGroup).findRecycler()!!.clickRow(countries.indexOfFirst { it.first == "BE" })
        val toReview = billing.cta(ResourceIds.upsell_billing_details_action_bar_included)
        assertTrue(waitFor { toReview.isEnabled })
        assertEquals(countries.first { it.first == "BE" }.second,
            billing.findViewById<TextView>(ResourceIds.upsell_billing_details_selection_text).text.toString())
        toReview.performClick()
        // The chosen country code must be stored in the booking's billing details.
        assertEquals("BE", state.boxes.getBox("200000003")!!.currentActivityBooking!!.userInfo.billingDetails!!.countryCode)

        val reviewIntent = nextScreen()!!
        assertEquals(UpsellReviewDetailsActivity::class.java.name, reviewIntent.component!!.className)
        val review = openNext(reviewIntent).get()
        val toPay = review.cta(ResourceIds.upsell_review_details_action_bar_included)
        assertTrue(waitFor { toPay.isEnabled })
        toPay.performClick()
        val paymentIntent = nextScreen()!!
        assertEquals(UpsellPaymentDetailsActivity::class.java.name, paymentIntent.component!!.className)

        // Unpaid: the page takes no payment; the countdown warns, then ends the booking process
        // (a short countdown here: 4 s to pay, the warning in the last 2).
        setRemoteDefault("ogoneTotalTimer", "4")
        // With 4 s in total and a 2 s alert, the countdown starts at 00:04. It turns the warning
        // color at 00:02 and 00:01 and ends at 00:00.
        setRemoteDefault("ogoneAlertTimer", "2")
        val (web, paymentUrl) = payWithVisa(paymentIntent)
        // An unpaid page answers 200, not the 302 redirect.
        assertEquals(200, get(paymentUrl).responseCode)
        val countdown = web.findViewById<TextView>(ResourceIds.activity_webview_payment_upsell_webview_countdown_display)
        val warning = androidx.core.content.ContextCompat.getColor(web, com.norvino.cadeauboxbeneficiary.R.color.upsell_13web_countdown_warning)
        // The string range is compared lexically, so it accepts 00:01 and 00:02.
        assertTrue("warning", waitFor { countdown.currentTextColor == warning && countdown.text.toString() in "00:01".."00:02" })
        assertTrue("time is over", waitFor { countdown.text.toString() == "00:00" && ShadowDialog.getLatestDialog()?.isShowing == true })
        // The expiry dialog's positive button returns the app to the homepage.
        val expired = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(HomepageActivity::class.java.name, nextScreen()!!.component!!.className)
        assertEquals(200, get(paymentUrl).responseCode) // still unpaid: no redirect
        // The expired web view is closed before the second attempt opens a new one.
        web.finish()

        // Paid (by the test itself): the page redirects, the app fetches the booking and confirms it
        // with the server's terms (cancellable for free).
        val success = openNext(payAndConfirm(paymentIntent, "200000003")).get()
        // The success screen's free cancellation text comes from the server's terms, so it is
        // awaited before the test compares it.
        val terms = success.findViewById<TextView>(ResourceIds.free_cancellation_text)
        assertTrue(waitFor { terms.text.isNotEmpty() })
        assertEquals(success.getString(com.norvino.cadeauboxbeneficiary.R.string.upsell_free_cancellation), terms.text.toString())
    }

    /** Pays on the payment page (marked paid by the test itself), as the WebView follows its redirect: the confirmation that opens. */
    private fun payAndConfirm(paymentIntent: Intent, voucherId: String, total: String? = null): Intent {
        val (web, paymentUrl) = payWithVisa(paymentIntent, total)
        // Asserts that the server accepted marking this payment URL as paid.
        assertTrue(server.markPaid(paymentUrl))
        // Once paid, the page answers 302, and its Location is the redirect that the web view
        // would follow.
        val redirect = get(paymentUrl).run { assertEquals(302, responseCode); getHeaderField("Location") }
        val webView = web.findViewById<WebView>(com.norvino.cadeauboxbeneficiary.R.id.webview_id)
        // The booking's answer comes back on the main thread as on a device (JobTestSupport.finish resets it).
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler {
            io.reactivex.android.schedulers.AndroidSchedulers.from(android.os.Looper.getMainLooper())
        }
        // The web view closes on the payment's redirect (the app then asks the server for the booking),
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))
        // The redirect carries the voucher id as a query parameter.
        assertEquals(voucherId, android.net.Uri.parse(redirect).getQueryParameter("voucherId"))
        // then the booking is fetched from the server and its confirmation opens
        // (the payment screen's second ask for the web view, see above, may come first: it is dropped)
        var confirmation = nextScreen(15_000)
        // Skips any repeated web view intent until a different screen starts.
        while (confirmation?.component?.className == UpsellPaymentWebviewActivity::class.java.name) confirmation = nextScreen(15_000)
        assertEquals(UpsellSuccessDetailsActivity::class.java.name, confirmation!!.component!!.className)
        // The fetched booking marks the box as booked in the store.
        assertEquals(true, state.boxes.getBox(voucherId)!!.isBooked)
        return confirmation
    }

    /**
     * Depth-first search over the children in order. It returns the first RecyclerView found, or
     * null when there is none.
     */
    private fun android.view.ViewGroup.findRecycler(): RecyclerView? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is RecyclerView) return child
            if (child is android.view.ViewGroup) child.findRecycler()?.let { return it }
        }
        return null
    }
}
