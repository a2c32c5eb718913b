/*
 * Opens the box pass screen for one voucher through ClearTopActivityCommand. The slide_up and
 * do_nothing animations are passed positionally and cannot be overridden by callers.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.cadeauboxbeneficiary.R
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.navigation.ClearTopActivityCommand
import com.norvino.smartboxbeneficiary.views.boxpass.activities.BoxPassActivity

class BoxPassCommand(activity: Activity, voucherId: String) : ClearTopActivityCommand<BoxPassActivity>(BoxPassActivity::class.java,
    activity, buildArguments(voucherId), R.anim.slide_up, R.anim.do_nothing) {

    companion object {
        /**
         * The voucher id is the only extra, stored under a key with the BoxPassActivity prefix.
         */
        fun buildArguments(voucherId: String): Bundle = bundleOf(
            "BoxPassActivity.currentVoucherId" to voucherId)
    }
}
