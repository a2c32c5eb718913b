/*
 * Shows one booked experience, chosen by the voucher id extra, through
 * UpcomingExperienceDetailViewModel. onCreate sets up the toolbar and passes seven click streams
 * to bindClicks. It then observes the booking, whether it can be cancelled and the connection
 * state. Each booking update rewrites every field through showBooking. Back and the toolbar's up
 * arrow both call navigateBack on the view model instead of finishing the activity.
 */
package com.norvino.smartboxbeneficiary.views.upcoming.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding2.view.RxView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.boxdetails.state.UpcomingExperienceDetailViewModel
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * A booked (upcoming) experience (J31): its dates, guests, partner, directions, call, box pass,
 * cancellation and the full map. Extras are the ones UpcomingExperienceDetailNavigator writes.
 */
class UpcomingExperienceDetailActivity : BaseNorvinoBehaviourActivity<UpcomingExperienceDetailViewModel>() {

    companion object {
        private const val VOUCHER_ID = "UpcomingExperienceDetailActivity.voucherId"
    }

    override fun createViewModel(): UpcomingExperienceDetailViewModel {
        // The !! makes the voucher id required: creating the view model throws if the extra is
        // absent.
        val voucherId = intent.getStringExtra(VOUCHER_ID)!!
        val factory = LambdaViewModelFactory {
            UpcomingExperienceDetailViewModel(application, voucherId, UpcomingExperienceDetailActivity::class.java.name)
        }
        return ViewModelProviders.of(this, factory).get(UpcomingExperienceDetailViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upcoming_experience_detail)

        setSupportActionBar(findViewById<Toolbar>(ResourceIds.upcoming_experience_detail_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The streams are matched to bindClicks' parameters by position, so reordering them would
        // send one button's clicks to another's action.
        viewModel.bindClicks(
            clicks(ResourceIds.upcoming_experience_detail_directions_button),
            clicks(ResourceIds.upcoming_experience_detail_call_partner_button),
            clicks(ResourceIds.upcoming_experience_detail_pass_button),
            clicks(ResourceIds.upcoming_experience_detail_cancellation_action_button),
            clicks(ResourceIds.upcoming_experience_detail_cancellation_policy_button),
            clicks(ResourceIds.upcoming_experience_detail_cancellation_action_policy_button),
            clicks(ResourceIds.upcoming_experience_detail_map)
        ) { }
        observeViewModel()
    }

    /**
     * Looks the view up in the current layout, so it only works after setContentView. Each click
     * is mapped to Unit.
     */
    private fun clicks(id: Int) = RxView.clicks(findViewById<View>(id)).map { Unit }

    private fun observeViewModel() {
        viewModel.bookingRequest.observe(this, Observer { })
        viewModel.booking.observe(this, Observer { booking ->
            booking ?: return@Observer
            showBooking(booking)
        })
        // Anything other than true, null included, hides the cancellation group.
        viewModel.isCancellable.observe(this, Observer { cancellable ->
            findViewById<View>(ResourceIds.upcoming_experience_detail_cancelable_group).visibility =
                if (cancellable == true) View.VISIBLE else View.GONE
        })
        // Only an explicit false shows the loading overlay; true and null hide it.
        viewModel.isConnected.observe(this, Observer { connected ->
            findViewById<View>(ResourceIds.upcoming_loading_overlay).visibility =
                if (connected == false) View.VISIBLE else View.GONE
        })
    }

    private fun showBooking(booking: BoxBookingDetails) {
        supportActionBar?.title = booking.boxName
        // When experienceName is null, activityName is shown instead.
        findViewById<TextView>(ResourceIds.upcoming_experience_detail_name).text = booking.experienceName ?: booking.activityName
        findViewById<TextView>(ResourceIds.upcoming_experience_detail_status_badge).text = booking.status?.toString()
        // Only the date part is shown, as LocalDate's text. A null date leaves the text null.
        findViewById<TextView>(ResourceIds.upcoming_experience_detail_checkin_date).text = booking.dateFrom?.toLocalDate()?.toString()
        findViewById<TextView>(ResourceIds.upcoming_experience_detail_checkout_date).text = booking.dateTo?.toLocalDate()?.toString()
        // The checkout text is still written when dateTo is null; only the group's visibility
        // hides it.
        findViewById<View>(ResourceIds.upcoming_experience_detail_checkout_group).visibility =
            if (booking.dateTo == null) View.GONE else View.VISIBLE
        findViewById<TextView>(ResourceIds.upcoming_experience_detail_guests_value).text = booking.peopleNumber?.toString()
        val partner = booking.partner
        findViewById<TextView>(ResourceIds.upcoming_experience_detail_address_value).text =
            listOfNotNull(partner?.address, partner?.postalCode, partner?.city).joinToString(", ")
        findViewById<TextView>(ResourceIds.upcoming_experience_detail_phone_value).text = partner?.phoneNumber
        // With no phone number the whole phone group is hidden.
        findViewById<View>(ResourceIds.upcoming_experience_detail_phone_group).visibility =
            if (partner?.phoneNumber == null) View.GONE else View.VISIBLE
        findViewById<TextView>(ResourceIds.upcoming_experience_restrictions).text = booking.prestations
    }

    override fun onBackPressed() {
        viewModel.navigateBack()
    }

    /**
     * The up arrow goes through onBackPressed so that both paths reach navigateBack. Returning
     * true marks the up action as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
