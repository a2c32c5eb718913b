/*
 * Shows the booking as entered, to check before it is placed. The button label and the total are
 * set once at creation from the view model's booking. The activity name, dates, personal details,
 * special request and exchange-fees row are refreshed on every boxActivityAndBookingLive emission.
 * Clicks on the button, the cancellation policy, the exchange fees and the price breakdown go to
 * the view model together; a tap on the activity name opens its details directly. The cancellation
 * policy replaces a loading indicator with a text, and finishEvent closes the screen.
 */
package com.norvino.smartboxbeneficiary.views.upsellreviewdetails.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.upsellreview.UpsellReviewDetailsViewModel
import com.norvino.smartboxbeneficiary.booking.util.calculateTotalPrice
import com.norvino.smartboxbeneficiary.util.formatCurrency
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.list.SheetNavigator
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.clickInput
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/**
 * The booking as entered, to check before booking or paying (J28).
 */
class UpsellReviewDetailsActivity : BaseNorvinoBehaviourActivity<UpsellReviewDetailsViewModel>() {

    /**
     * Keys for the extras that createViewModel reads with !!; the launching screen must use these
     * exact strings.
     */
    companion object {
        private const val FULL_ACTIVITY_ID_KEY = "UpsellReviewDetailsActivity.fullActivityId"
        private const val CURRENT_BOOKING_KEY = "UpsellReviewDetailsActivity.currentActivityBooking"
    }

    /**
     * Lazy, so the fragment manager is only used once a sheet is shown.
     */
    private val sheetNavigator by lazy { SheetNavigator("UpsellReviewDetailsActivity", supportFragmentManager) }

    /**
     * A new view model is built only when none is stored for this activity; after recreation the
     * existing one is reused.
     */
    override fun createViewModel(): UpsellReviewDetailsViewModel {
        val fullActivityId: FullActivityId = intent.getParcelableExtra(FULL_ACTIVITY_ID_KEY)!!
        val booking: CurrentActivityBooking = intent.getParcelableExtra(CURRENT_BOOKING_KEY)!!
        return ViewModelProviders.of(this, LambdaViewModelFactory {
            UpsellReviewDetailsViewModel(application, fullActivityId, booking)
        }).get(UpsellReviewDetailsViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upsell_review_details)
        findViewById<Toolbar>(ResourceIds.upsell_review_details_toolbar).setNavigationOnClickListener { onBackPressed() }

        val actionBar = findViewById<View>(ResourceIds.upsell_review_details_action_bar_included)
        val cta = actionBar.findViewById<TextView>(ResourceIds.upsell_activity_details_cta_button)
        // Chosen once at creation: a paid booking shows the pay label, and any other booking shows
        // the book label.
        cta.setText(if (viewModel.isPaidBooking()) R.string.upsell_pay else R.string.upsell_book)
        // Set once from the booking the view model was built with. The boxActivityAndBookingLive
        // observer does not refresh it.
        actionBar.findViewById<TextView>(ResourceIds.upsell_activity_details_total_pay_value_label).text =
            viewModel.currentActivityBooking.calculateTotalPrice().formatCurrency(LocaleManager.selectedLocale)

        viewModel.bindClicks(
            cta.clickInput(),
            findViewById<View>(ResourceIds.free_cancellation_policy).clickInput(),
            findViewById<View>(ResourceIds.upsell_booking_details_plus_exchange_fees).clickInput(),
            actionBar.findViewById<View>(ResourceIds.upsell_activity_details_price_breakdown_open_button).clickInput()
        ) { }
        // A plain click listener rather than a stream: a tap on the name calls openActivityDetails
        // directly.
        findViewById<View>(ResourceIds.upsell_booking_details_activity_name).setOnClickListener { viewModel.openActivityDetails() }

        viewModel.boxActivityAndBookingLive.observe(this, Observer {
            it ?: return@Observer
            val (activity, booking) = it
            // Uses the loaded activity's name first, then the name stored in the booking, then
            // empty text.
            findViewById<TextView>(ResourceIds.upsell_booking_details_activity_name).text =
                activity?.basicInfo?.name ?: booking?.activityName.orEmpty()
            findViewById<TextView>(ResourceIds.upsell_booking_details_check_in_value).text = formatDate(booking?.startDate)
            findViewById<TextView>(ResourceIds.upsell_booking_details_check_out_value).text = formatDate(booking?.checkOutDate)
            val userInfo = booking?.userInfo
            // listOfNotNull drops missing parts, so a first name with no last name shows alone,
            // with no trailing space. The phone line works the same way: code "+44" and number
            // "7700" give "+44 7700".
            findViewById<TextView>(ResourceIds.upsell_booking_details_personal_details_name_value).text =
                listOfNotNull(userInfo?.firstName, userInfo?.lastName).joinToString(" ")
            findViewById<TextView>(ResourceIds.upsell_booking_details_personal_details_email_value).text = userInfo?.email.orEmpty()
            findViewById<TextView>(ResourceIds.upsell_booking_details_personal_details_phone_value).text =
                listOfNotNull(userInfo?.countryCode, userInfo?.phone).joinToString(" ")
            findViewById<TextView>(ResourceIds.upsell_booking_details_personal_details_special_requests_value).text = booking?.note.orEmpty()
            // The exchange-fees row, whose clicks are bound above, is only shown when the booking
            // has plus product information.
            findViewById<View>(ResourceIds.upsell_booking_details_plus_exchange_fees).visibility =
                if (booking?.plusProductInformation != null) View.VISIBLE else View.GONE
        })
        viewModel.bookingSuccessPage.observe(this, Observer { })
        viewModel.bookingEnabled.observe(this, Observer { cta.isEnabled = it == true })
        // Any emission closes the screen, whatever its value.
        viewModel.finishEvent.observe(this, Observer { finish() })
        // The loading indicator is hidden on the first emission, even a null one. A null policy
        // leaves the text empty. Otherwise isFree, which equals isCancellable, chooses between the
        // free and non-free messages.
        viewModel.cancellationPolicyAndDate.observe(this, Observer {
            val policy = it?.first
            findViewById<View>(ResourceIds.free_cancellation_loading).visibility = View.GONE
            findViewById<TextView>(ResourceIds.free_cancellation_text).text = when {
                policy == null -> ""
                policy.isFree -> getString(R.string.upsell_free_cancellation)
                else -> getString(R.string.upsell_no_free_cancellation)
            }
        })
        viewModel.priceBreakdownParameters.observe(this, Observer {
            it ?: return@Observer
            sheetNavigator.showPriceBreakdown(ResourceIds.upsell_review_details_fragment_container, it)
        })
        viewModel.sourceBoxInfoParameters.observe(this, Observer { it?.let { parameters -> sheetNavigator.showSourceBoxInfo(parameters) } })
    }

    /**
     * Pattern "EEE d MMM yyyy": abbreviated weekday, day without padding, abbreviated month and
     * four-digit year. It uses the device's default locale when no locale is selected, and a null
     * date gives empty text.
     */
    private fun formatDate(date: LocalDateTime?): String =
        date?.format(DateTimeFormatter.ofPattern("EEE d MMM yyyy", LocaleManager.selectedLocale ?: Locale.getDefault())).orEmpty()
}
