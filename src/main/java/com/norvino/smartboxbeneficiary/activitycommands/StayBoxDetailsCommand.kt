/*
 * Builds the command that starts StayBoxDetailsActivity with a required voucher id and an optional
 * box product id.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.boxdetails.activities.StayBoxDetailsActivity

class StayBoxDetailsCommand(
        activity: Activity,
        voucherId: String,
        currentBoxProductId: String?) : StartActivityCommand<StayBoxDetailsActivity>(StayBoxDetailsActivity::class.java,
        activity, createArguments(voucherId, currentBoxProductId)) {

    companion object {

        /**
         * Both keys carry the BaseBoxDetailsActivity prefix. A null currentBoxProductId is still
         * written, so the key exists with a null value rather than being missing.
         */
        fun createArguments(voucherId: String, currentBoxProductId: String?) = bundleOf(
                "BaseBoxDetailsActivity.currentVoucherId" to voucherId,
                "BaseBoxDetailsActivity.currentBoxProductId" to currentBoxProductId)
    }
}
