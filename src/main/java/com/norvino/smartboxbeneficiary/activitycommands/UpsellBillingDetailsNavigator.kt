package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.upsellbillingdetails.activities.UpsellBillingDetailsActivity

/**
 * Activity commands for the [UpsellBillingDetailsActivity].
 */
class UpsellBillingDetailsNavigator(activity: Activity,
                                    fullActivityId: FullActivityId,
                                    currentActivityBooking: CurrentActivityBooking) :
    StartActivityCommand<UpsellBillingDetailsActivity>(
        UpsellBillingDetailsActivity::class.java,
        activity,
        Args.createBundle(fullActivityId, currentActivityBooking)) {

    /**
     * Builder for the arguments that can be passed to [UpsellBillingDetailsActivity].
     */
    companion object Args {

        /**
         * Creates the arguments bundle for [UpsellBillingDetailsActivity].
         *
         * @param fullActivityId The full activity id object
         * @param currentActivityBooking The current booking details of the activity
         *
         * @return Bundle containing the correct arguments.
         */
        fun createBundle(fullActivityId: FullActivityId,
                         currentActivityBooking: CurrentActivityBooking): Bundle {
            // Both values go into one bundle under keys prefixed with the target class name. These
            // keys use lower-case field names. UpsellPaymentDetailsNavigator writes the same two
            // types under capitalised keys. Keys are case-sensitive, so each screen must read
            // exactly the strings written here.
            return bundleOf(
                    "UpsellBillingDetailsActivity.fullActivityId" to fullActivityId,
                    "UpsellBillingDetailsActivity.currentActivityBooking" to currentActivityBooking
            )
        }

    }
}
