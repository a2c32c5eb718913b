/*
 * Shows the outcome of a finished upsell booking. It reads the activity id and the booking from
 * the launching intent, builds the summary view model from them, and forwards the close and
 * cancellation-policy clicks to it. The view model's live data then drives the screen: the
 * combined data fills the activity name and voucher code, the cancellation policy swaps a loading
 * indicator for a text, and the date-availability status may open a single push-notification
 * dialog. Back is handed to the view model's homepage request instead of finishing the activity.
 */
package com.norvino.smartboxbeneficiary.views.upsellsuccessdetails.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicksThrottle
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.models.notifications.PushNotificationDialogProvider
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.upsellsummary.UpsellSummaryDetailsViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.CancellationPolicyInfo

/**
 * The booking confirmation (J30).
 */
class UpsellSuccessDetailsActivity : BaseNorvinoBehaviourActivity<UpsellSummaryDetailsViewModel>() {

    companion object {
        private const val FULL_ACTIVITY_ID_KEY = "UpsellSuccessDetails.FullActivityId"
        private const val CURRENT_BOOKING_KEY = "UpsellSuccessDetails.CurrentActivityBooking"
        private const val PUSH_DIALOG_TAG = "UpsellSuccessDetailsActivity.PushNotificationDialog"
    }

    override fun createViewModel(): UpsellSummaryDetailsViewModel {
        // The launcher must put both extras under these keys. A missing one throws a
        // NullPointerException here, before any view model exists.
        val fullActivityId: FullActivityId = intent.getParcelableExtra(FULL_ACTIVITY_ID_KEY)!!
        val booking: CurrentActivityBooking = intent.getParcelableExtra(CURRENT_BOOKING_KEY)!!
        return ViewModelProviders.of(this, LambdaViewModelFactory {
            // The lambda runs only when the provider holds no view model of this class for this
            // activity yet; after a configuration change the kept instance is returned. With no
            // cancellation policy on the booking, the last argument is false.
            UpsellSummaryDetailsViewModel(application, fullActivityId, booking, booking.cancellationPolicyInfo?.cancellable ?: false)
        }).get(UpsellSummaryDetailsViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_upsell_success_details)

        viewModel.bindClicks(
            findViewById<View>(ResourceIds.upsell_success_close_button).clicksThrottle(),
            findViewById<View>(ResourceIds.free_cancellation_policy).clicksThrottle()
        )

        viewModel.combinedLiveData.observe(this, Observer {
            // A null value is skipped, so both texts keep what they showed before.
            it ?: return@Observer
            val (activity, booking) = it
            // The activity's own name wins. Without an activity or a name, it falls back to the
            // booking's activity name, and to an empty string when both are missing.
            findViewById<TextView>(ResourceIds.upsell_success_message).text =
                activity?.basicInfo?.name ?: booking?.activityName.orEmpty()
            findViewById<TextView>(ResourceIds.upsell_success_important_information_value).text =
                booking?.voucherConfirmationCode.orEmpty()
        })
        // The observer is empty on purpose: only the subscription matters, keeping this live data
        // active while the activity is started.
        viewModel.lifecycleSignals.observe(this, Observer { })
        viewModel.cancellationPolicy.observe(this, Observer { bindCancellationPolicy(it) })
        viewModel.dateAvailabilityStatus.observe(this, Observer {
            // The tag lookup stops a second dialog from being stacked when the status is delivered
            // again, for example after a rotation while the first dialog is still up. When
            // createDialog returns null, nothing is shown.
            if (supportFragmentManager.findFragmentByTag(PUSH_DIALOG_TAG) == null) {
                PushNotificationDialogProvider.instance.createDialog(it)?.show(supportFragmentManager, PUSH_DIALOG_TAG)
            }
        })
    }

    override fun onBackPressed() {
        // There is no super call, so back does not finish the activity by itself; leaving is up to
        // the view model.
        viewModel.onHomepageRequested()
    }

    private fun bindCancellationPolicy(policy: CancellationPolicyInfo?) {
        // A null policy means it is still loading, so the indicator shows and the text is empty.
        // Any policy hides the indicator, and cancellable picks one of two strings.
        findViewById<View>(ResourceIds.free_cancellation_loading).visibility = if (policy == null) View.VISIBLE else View.GONE
        findViewById<TextView>(ResourceIds.free_cancellation_text).text = when {
            policy == null -> ""
            policy.cancellable -> getString(R.string.upsell_free_cancellation)
            else -> getString(R.string.upsell_no_free_cancellation)
        }
    }
}
