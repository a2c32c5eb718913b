package com.norvino.smartboxbeneficiary.views.voucherautoinput.activities

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher

/**
 * The voucher screens' view models put their errors (VR001, VR002, VR005 ...) in the store's global
 * state. This shows such an error once; dismissing it clears it from the store and then calls
 * [onDismissed] (the view model's retry or dismiss handler).
 */
class VoucherErrorDialog(private val activity: Activity, private val onDismissed: () -> Unit) {

    private var shownError: AppError? = null

    fun show(state: NorvinoState) {
        val error = state.global.error ?: return
        if (error == shownError || activity.isFinishing) return
        shownError = error
        AlertDialog.Builder(activity).apply {
            if (error.title != 0) setTitle(error.title)
            setMessage(error.localize(activity))
            setPositiveButton(error.yesButton, null)
            setOnDismissListener {
                shownError = null
                StoreDispatcher.dispatchAction(GlobalActions.ClearError)
                onDismissed()
            }
        }.show()
    }
}
