package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.upsellpersonaldetails.activities.UpsellPersonalDetailsActivity

/**
 * Activity commands for the [UpsellPersonalDetailsActivity].
 */
class UpsellPersonalDetailsNavigator(activity: Activity,
                                     fullActivityId: FullActivityId,
                                     currentActivityBooking: CurrentActivityBooking) :
    StartActivityCommand<UpsellPersonalDetailsActivity>(
        UpsellPersonalDetailsActivity::class.java,
        activity,
        Args.createBundle(fullActivityId, currentActivityBooking)) {

    /**
     * Builder for the arguments that can be passed to [UpsellPersonalDetailsActivity].
     */
    companion object Args {

        /**
         * Creates the arguments bundle for [UpsellPersonalDetailsActivity].
         *
         * @param fullActivityId The full activity id object
         * @param currentActivityBooking The current booking details of the activity
         *
         * @return Bundle containing the correct arguments.
         */
        fun createBundle(fullActivityId: FullActivityId,
                         currentActivityBooking: CurrentActivityBooking): Bundle {
            // These keys carry the BaseFormInputActivity prefix rather than
            // UpsellPersonalDetailsActivity's name, so the values must be read with these strings.
            // The billing and payment-details navigators put the same two types under different
            // keys, so the keys are not interchangeable between those screens.
            return bundleOf(
                    "BaseFormInputActivity.fullActivityId" to fullActivityId,
                    "BaseFormInputActivity.currentActivityBooking" to currentActivityBooking
            )
        }

    }
}
