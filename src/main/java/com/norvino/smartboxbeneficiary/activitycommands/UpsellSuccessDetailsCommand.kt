/*
 * Builds the command that starts UpsellSuccessDetailsActivity from the same two inputs as the
 * review command: an activity id and the current booking.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.upsellsuccessdetails.activities.UpsellSuccessDetailsActivity

class UpsellSuccessDetailsCommand(
        activity: Activity,
        activityId: FullActivityId,
        currentActivityBooking: CurrentActivityBooking) : StartActivityCommand<UpsellSuccessDetailsActivity>(UpsellSuccessDetailsActivity::class.java,
        activity, createArguments(activityId, currentActivityBooking)) {

    companion object {

        /**
         * These keys use the "UpsellSuccessDetails." prefix, unlike the review command's
         * "UpsellReviewDetailsActivity." prefix, so a value written by one command is not found
         * under the other command's key.
         */
        fun createArguments(activityId: FullActivityId, currentActivityBooking: CurrentActivityBooking) = bundleOf(
                "UpsellSuccessDetails.FullActivityId" to activityId,
                "UpsellSuccessDetails.CurrentActivityBooking" to currentActivityBooking)
    }
}
