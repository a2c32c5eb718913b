/*
 * Launches the special products box details screen with a voucher id and an optional box product
 * id as Bundle extras.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.boxdetails.activities.SpecialProductsBoxDetailsActivity

class SpecialProductsBoxDetailsCommand(activity: Activity, voucherId: String, currentBoxProductId: String?) : StartActivityCommand<SpecialProductsBoxDetailsActivity>(SpecialProductsBoxDetailsActivity::class.java, activity,
        buildArguments(
                voucherId,currentBoxProductId)
) {

    companion object {
        /**
         * Both keys carry the BaseBoxDetailsActivity prefix rather than the target class name. A
         * null currentBoxProductId is still written by bundleOf as a null String, so the key
         * exists but holds no value.
         */
        fun buildArguments(voucherId: String, currentBoxProductId : String?): Bundle  = bundleOf(
                "BaseBoxDetailsActivity.currentVoucherId" to voucherId, "BaseBoxDetailsActivity.currentBoxProductId" to currentBoxProductId)
    }
}
