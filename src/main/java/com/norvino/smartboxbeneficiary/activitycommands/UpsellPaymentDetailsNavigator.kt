package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.upsellpayment.activities.UpsellPaymentDetailsActivity

/**
 * Activity commands for the [UpsellPaymentDetailsActivity].
 */
class UpsellPaymentDetailsNavigator(activity: Activity,
                                    fullActivityId: FullActivityId,
                                    currentActivityBooking: CurrentActivityBooking) :
    StartActivityCommand<UpsellPaymentDetailsActivity>(
        UpsellPaymentDetailsActivity::class.java,
        activity,
        Args.createBundle(fullActivityId, currentActivityBooking)) {

    /**
     * Builder for the arguments that can be passed to [UpsellPaymentDetailsActivity].
     */
    companion object Args {

        /**
         * Creates the arguments bundle for [UpsellPaymentDetailsActivity].
         *
         * @param fullActivityId The full activity id object
         * @param currentActivityBooking The current booking details of the activity
         *
         * @return Bundle containing the correct arguments.
         */
        fun createBundle(fullActivityId: FullActivityId,
                         currentActivityBooking: CurrentActivityBooking): Bundle {
            // The key prefix is UpsellPaymentActivity, not the class name
            // UpsellPaymentDetailsActivity. The field names are capitalised, unlike the billing
            // and personal-details navigators that pass the same two types. The receiving screen
            // must use these exact strings, since Bundle keys are case-sensitive.
            return bundleOf(
                "UpsellPaymentActivity.FullActivityId" to fullActivityId,
                "UpsellPaymentActivity.CurrentActivityBooking" to currentActivityBooking
            )
        }

    }
}
