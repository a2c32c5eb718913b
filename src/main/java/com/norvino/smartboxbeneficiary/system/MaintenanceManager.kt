/*
 * Decides from a remote feature toggle whether maintenance mode is on and, when it is, shows a
 * blocking dialog. Callers pass the state from getMaintenanceState into showMaintenanceDialog, and
 * DISABLED shows nothing. Pressing OK reports an AlertPresentedAction to analytics, runs the
 * caller's callback and then dismisses the dialog.
 */
package com.norvino.smartboxbeneficiary.system

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.action.AlertPresentedAction
import com.norvino.smartboxbeneficiary.util.isMaintenanceModeFeatureToggleEnabled
import org.koin.android.ext.android.inject

object MaintenanceManager {

    /**
     * Koin's inject returns a lazy holder, so the AnalyticsManager is resolved on the first
     * getService() call, which is the first OK press.
     */
    private val serviceLazy = NorvinoApplication.getInstance().inject<AnalyticsManager>()

    enum class MaintenanceState {
        ENABLED,
        DISABLED
    }

    private fun getService() = serviceLazy.value

    fun getMaintenanceState() =
        if (RemoteConfiguration.isMaintenanceModeFeatureToggleEnabled()) {
            MaintenanceState.ENABLED
        } else {
            MaintenanceState.DISABLED
        }

    fun showMaintenanceDialog(
        context: Context,
        maintenanceState: MaintenanceState,
        onMaintenanceMode: () -> Unit
    ) {
        if (maintenanceState == MaintenanceState.ENABLED) {
            // The dialog is not cancelable, so back presses and outside taps do not close it; only
            // OK does.
            AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.server_maintenance))
                .setCancelable(false)
                .setPositiveButton(
                    context.getString(R.string.ok),
                    MaintenanceDialogListener(context, onMaintenanceMode)
                )
                .show()
        }
    }

    class MaintenanceDialogListener(
        private val context: Context,
        private val onMaintenanceMode: () -> Unit
    ) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            getService().bindComponent(
                AlertPresentedAction(
                    message = context.getString(R.string.server_maintenance),
                    clickedButton = context.getString(R.string.ok))
            )
            onMaintenanceMode()
            di.dismiss()
        }
    }
}
