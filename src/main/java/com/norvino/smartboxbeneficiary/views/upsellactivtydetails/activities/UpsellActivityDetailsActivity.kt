/*
 * Shows an upsell experience and lets the user pick dates and book it, through
 * UpsellActivityDetailsViewModel built from the parcelable parameters extra. onCreate first sends
 * the people/date bar, the call-to-action, the plus bar, the see-all-reviews inputs and the
 * favourite toggle to the view model, then observes its LiveData. activity fills the photos and
 * text, and upsellState sets up the bottom action bar. upsellState also stores
 * lastDayAvailableToBook, which the date picker opened from datePicker is built with. Picked dates
 * come back through the Host callback onDatesPicked and go to selectDates.
 */
package com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.features.activitydetails.adapters.ImagePagerAdapter
import com.norvino.smartboxbeneficiary.features.activitydetails.adapters.ReviewsAdapter
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.upsell.details.UpsellActivityDetailsViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.list.SheetNavigator
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.SeeAllInfo
import com.norvino.smartboxbeneficiary.views.base.models.reviews.ReviewInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.SeeAllReviewsEvent
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.calendar.fragments.UpsellDatePickerFragment
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation
import com.norvino.smartboxbeneficiary.views.pricebreakdown.models.PriceBreakdownFragmentParameters
import com.norvino.smartboxbeneficiary.booking.util.keepOnlySelectedAvailabilities
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityState
import io.reactivex.Observable
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import com.norvino.smartboxbeneficiary.system.LocaleManager
import java.util.Locale

/**
 * An experience's details: photos, description, partner, reviews, restrictions and the dates to
 * book it (J25).
 */
class UpsellActivityDetailsActivity : BaseNorvinoBehaviourActivity<UpsellActivityDetailsViewModel>(),
    UpsellDatePickerFragment.Host {

    companion object {
        private const val PARAMETERS_KEY = "UpsellActivityDetailsActivity.parameters"
    }

    /**
     * Lazy, so supportFragmentManager is only read the first time a sheet is shown, once the
     * activity is running.
     */
    private val sheetNavigator by lazy { SheetNavigator("UpsellActivityDetailsActivity", supportFragmentManager) }
    /**
     * Upper limit for the date picker until a bookable or schedulable state replaces it: one year
     * after the day this activity was created.
     */
    private var lastDayAvailableToBook: LocalDate = LocalDate.now().plusYears(1)

    override fun createViewModel(): UpsellActivityDetailsViewModel {
        // The !! makes the parameters extra required; without it, creating the view model throws.
        val parameters: UpsellActivityDetailsParameters = intent.getParcelableExtra(PARAMETERS_KEY)!!
        return ViewModelProviders.of(this, LambdaViewModelFactory {
            UpsellActivityDetailsViewModel(application, parameters)
        }).get(UpsellActivityDetailsViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upsell_activity_details)
        findViewById<Toolbar>(ResourceIds.activity_details_toolbar_view).setNavigationOnClickListener { onBackPressed() }

        val reviewsAdapter = ReviewsAdapter()
        findViewById<RecyclerView>(ResourceIds.activity_details_reviews_list).apply {
            layoutManager = LinearLayoutManager(this@UpsellActivityDetailsActivity)
            adapter = reviewsAdapter
        }
        val cta = findViewById<TextView>(ResourceIds.upsell_activity_details_cta_button)
        // The label is set once here; bindState only changes whether the button is enabled.
        cta.setText(R.string.upsell_reserve)

        // Inputs are matched to bindClicks' parameters by position. The last input merges the
        // see-all button with SeeAllReviewsEvent clicks from the review rows, so both reach the
        // view model as one stream.
        viewModel.bindClicks(
            findViewById<View>(ResourceIds.activity_details_people_toolbar_clickable_area).clickInput(),
            cta.clickInput(),
            findViewById<View>(ResourceIds.activity_details_plus_bar).clickInput(),
            Observable.merge(
                findViewById<View>(ResourceIds.activity_details_see_all_reviews_fab).clickInput(),
                reviewsAdapter.clickActions.filter { it is SeeAllReviewsEvent }.map { }
            )
        )
        findViewById<View>(ResourceIds.upsell_activity_details_price_breakdown_open_button).setOnClickListener {
            // Without a current booking the button does nothing. The booking is passed through
            // keepOnlySelectedAvailabilities before the price breakdown sheet is shown.
            viewModel.currentActivityBooking.value?.let { booking ->
                sheetNavigator.showPriceBreakdown(ResourceIds.activity_details_fragment_container,
                    PriceBreakdownFragmentParameters(viewModel.fullActivityId, booking.keepOnlySelectedAvailabilities()))
            }
        }
        val favourite = findViewById<CompoundButton>(ResourceIds.action_favourite_activity_details)
        // Seeds the toggle from the current value before binding; null counts as not favourite.
        favourite.isChecked = viewModel.isFavourite.value == true
        // skip(1) drops the first value checkedInput emits, so only later changes reach
        // bindFavouritesClicks.
        viewModel.bindFavouritesClicks(favourite.checkedInput().skip(1))

        viewModel.activity.observe(this, Observer { it?.let { activity -> bindActivity(activity) } })
        viewModel.basicInfo.observe(this, Observer {
            findViewById<TextView>(ResourceIds.activity_details_title).text = it?.name.orEmpty()
        })
        viewModel.isFavourite.observe(this, Observer {
            // The toggle is written only when it differs from the value, with null counting as
            // false.
            if (favourite.isChecked != (it == true)) favourite.isChecked = it == true
        })
        viewModel.reviews.observe(this, Observer {
            // Each review becomes one row. A see-all row is appended only when there is at least
            // one review, so 3 reviews give 4 rows and no reviews give an empty list.
            val rows = mutableListOf<IndexedInfo>()
            it?.reviews?.forEach { review -> rows.add(ReviewInfo(review, false)) }
            if (rows.isNotEmpty()) rows.add(SeeAllInfo())
            reviewsAdapter.updateItems(rows)
        })
        viewModel.currentActivityBooking.observe(this, Observer { booking ->
            findViewById<TextView>(ResourceIds.activity_details_people_toolbar_date_value).text =
                booking?.startDate?.let { formatDate(it) } ?: getString(R.string.upsell_pick_dates)
            findViewById<TextView>(ResourceIds.activity_details_people_toolbar_guest_count).text =
                booking?.peopleNumber?.let { getString(R.string.for_people_amount, it) }.orEmpty()
        })
        viewModel.upsellState.observe(this, Observer { it?.let { state -> bindState(state) } })
        viewModel.datePicker.observe(this, Observer { it?.let { selection -> showDatePicker(selection) } })
        viewModel.sourceBoxInfo.observe(this, Observer { it?.let { parameters -> sheetNavigator.showSourceBoxInfo(parameters) } })
    }

    override fun onDatesPicked(selection: UpsellSelectionInformation?, date: LocalDateTime?) {
        // A null selection is ignored, and the picked date-time is not used here.
        selection?.let { viewModel.selectDates(it) }
    }

    private fun showDatePicker(selection: UpsellSelectionInformation) {
        // The tag check stops a second picker from opening when datePicker delivers again while
        // one is showing. For example, after a rotation the restored fragment already holds the
        // tag.
        if (supportFragmentManager.findFragmentByTag(UpsellDatePickerFragment.TAG) == null) {
            // The last argument is true unless fullInfo reports hasExtraNights as true, so a
            // missing activity or fullInfo counts as having no extra nights.
            UpsellDatePickerFragment.newInstance(selection, lastDayAvailableToBook, viewModel.activity.value?.fullInfo?.hasExtraNights != true)
                .show(supportFragmentManager, UpsellDatePickerFragment.TAG)
        }
    }

    private fun bindActivity(activity: BoxActivity) {
        val basicInfo = activity.basicInfo
        // A new pager adapter is created on every activity update.
        findViewById<ViewPager>(ResourceIds.activity_details_view_pager).adapter =
            ImagePagerAdapter(this, basicInfo?.images.orEmpty())
        findViewById<TextView>(ResourceIds.activity_details_description).text =
            activity.fullInfo?.description ?: basicInfo?.description.orEmpty()
        findViewById<TextView>(ResourceIds.activity_details_location_partner_name).text = basicInfo?.partner?.name.orEmpty()
        // The activity's own address takes priority over the partner's, then an empty string.
        findViewById<TextView>(ResourceIds.activity_details_location_partner_address).text = basicInfo?.address ?: basicInfo?.partner?.address.orEmpty()
        // Missing rating and review count show as 0.
        findViewById<RatingBar>(ResourceIds.activity_details_reviews_stars).rating = basicInfo?.averageRating ?: 0f
        findViewById<TextView>(ResourceIds.activity_details_reviews_count).text =
            getString(R.string.upsell_reviews_count, basicInfo?.reviewsNumber ?: 0)
        findViewById<TextView>(ResourceIds.activity_details_restrictions).apply {
            // Each restriction becomes a bulleted line: ["A", "B"] gives "• A" and "• B" on two
            // lines. A null or empty list hides the view.
            text = activity.restrictions.orEmpty().joinToString("\n") { "• $it" }
            visibility = if (activity.restrictions.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<View>(ResourceIds.activity_details_plus_bar).visibility = if (activity.isPlus) View.VISIBLE else View.GONE
    }

    private fun bindState(state: UpsellActivityState) {
        val actionBar = findViewById<View>(ResourceIds.upsell_activity_details_action_bar)
        val cta = findViewById<TextView>(ResourceIds.upsell_activity_details_cta_button)
        val stayGroup = findViewById<View>(ResourceIds.upsell_activity_details_action_bar_stay_group)
        val nonStay = findViewById<TextView>(ResourceIds.upsell_activity_details_non_stay_label)
        val total = findViewById<TextView>(ResourceIds.upsell_activity_details_total_pay_value_label)
        // Resets the bar first, visible with the price breakdown button hidden, so that only the
        // bookable branch shows the button again.
        actionBar.visibility = View.VISIBLE
        findViewById<View>(ResourceIds.upsell_activity_details_price_breakdown_open_button).visibility = View.GONE
        when (state) {
            is UpsellActivityState.BookableUpsellActivity -> {
                // Only the bookable and schedulable states move the picker's limit; the other
                // states keep the last value.
                lastDayAvailableToBook = state.lastDayAvailableToBook
                stayGroup.visibility = View.VISIBLE
                nonStay.visibility = View.GONE
                findViewById<View>(ResourceIds.upsell_activity_details_price_breakdown_open_button).visibility = View.VISIBLE
                cta.isEnabled = true
                // With a null total, the label keeps whatever it showed before.
                state.totalToPay?.let { UpsellActivityPriceBinder(total, it) }
            }
            is UpsellActivityState.SchedulableUpsellActivity -> {
                lastDayAvailableToBook = state.lastDayAvailableToBook
                stayGroup.visibility = View.GONE
                nonStay.visibility = View.VISIBLE
                nonStay.setText(R.string.upsell_pick_dates)
                cta.isEnabled = true
            }
            is UpsellActivityState.CallableUpsellActivity -> {
                stayGroup.visibility = View.GONE
                nonStay.visibility = View.VISIBLE
                nonStay.text = getString(R.string.upsell_call_partner, state.phoneNumber)
                // The call-only and unavailable states disable the call-to-action and say why in
                // the label.
                cta.isEnabled = false
            }
            UpsellActivityState.UnavailableUpsellActivity -> {
                stayGroup.visibility = View.GONE
                nonStay.visibility = View.VISIBLE
                nonStay.setText(R.string.upsell_unavailable)
                cta.isEnabled = false
            }
            // These two states hide the whole action bar, including the call-to-action.
            UpsellActivityState.HiddenUpsellActivity, UpsellActivityState.NoActionUpsellActivity -> actionBar.visibility = View.GONE
        }
    }

    /**
     * Short weekday, day of month and short month in the selected locale, or the device default
     * when none is selected.
     */
    private fun formatDate(date: LocalDateTime): String =
        date.format(DateTimeFormatter.ofPattern("EEE d MMM", LocaleManager.selectedLocale ?: Locale.getDefault()))
}
