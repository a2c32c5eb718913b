/*
 * Builds the command that opens OverallRatingsActivity with an activity id and an optional
 * position. It also passes R.anim.slide_up and R.anim.do_nothing after the Bundle as extra
 * arguments to the ClearTopActivityCommand base.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.navigation.ClearTopActivityCommand
import com.norvino.smartboxbeneficiary.views.overallratings.activities.OverallRatingsActivity

class OverallRatingsCommand(
        activity: Activity,
        activityId: FullActivityId,
        position: Int?) : ClearTopActivityCommand<OverallRatingsActivity>(OverallRatingsActivity::class.java,
        activity, createArguments(activityId, position), R.anim.slide_up, R.anim.do_nothing) {

    companion object {

        /**
         * The id is always stored with putParcelable. Position is stored only when it is non-null,
         * so null leaves the key out, while position 0 is kept as 0.
         */
        fun createArguments(activityId: FullActivityId, position: Int?) = Bundle().apply {
            putParcelable("OverallRatingsActivity.fullActivityId", activityId)
            position?.also { putInt("OverallRatingsActivity.position", it) } }
    }
}
