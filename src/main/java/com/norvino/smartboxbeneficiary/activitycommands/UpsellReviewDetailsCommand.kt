/*
 * Builds the command that starts UpsellReviewDetailsActivity, carrying the activity id and the
 * current booking state in its argument Bundle.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.upsellreviewdetails.activities.UpsellReviewDetailsActivity

class UpsellReviewDetailsCommand(
        activity: Activity,
        fullActivityId: FullActivityId,
        currentActivityBooking: CurrentActivityBooking) : StartActivityCommand<UpsellReviewDetailsActivity>(UpsellReviewDetailsActivity::class.java,
        activity, createArguments(fullActivityId, currentActivityBooking)) {

    companion object {

        /**
         * bundleOf chooses a setter for each value from its runtime type, so FullActivityId and
         * CurrentActivityBooking must be storable in a Bundle or it throws
         * IllegalArgumentException. Readers have to match both key strings exactly.
         */
        fun createArguments(fullActivityId: FullActivityId, currentActivityBooking: CurrentActivityBooking): Bundle =
                bundleOf(
                        "UpsellReviewDetailsActivity.fullActivityId" to fullActivityId,
                        "UpsellReviewDetailsActivity.currentActivityBooking" to currentActivityBooking)
    }
}
