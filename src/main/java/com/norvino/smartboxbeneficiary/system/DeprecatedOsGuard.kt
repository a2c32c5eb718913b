/*
 * Flags devices running below API level 23 (Build.VERSION_CODES.M) and, for those, shows a
 * cancelable warning dialog whose button tap is tracked and passed on to the caller.
 */
package com.norvino.smartboxbeneficiary.system

import android.content.Context
import android.os.Build
import androidx.appcompat.app.AlertDialog
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.action.AlertPresentedAction
import com.norvino.smartboxbeneficiary.system.tracking.action.DeprecatedSdk
import org.koin.android.ext.android.inject

object DeprecatedOsGuard {

  enum class OsState {
    DEPRECATED, VALID
  }

  private val osStore: AnalyticsManager by NorvinoApplication.getInstance().inject()

  fun getDeviceState(): OsState {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) OsState.DEPRECATED else OsState.VALID
  }

  fun showDeprecatedDialog(context: Context, state: OsState, onOperatingSystemDeprecated: () -> Unit, onDismiss: () -> Unit) {
    // VALID shows nothing and calls neither callback.
    if (state == OsState.DEPRECATED) {
      AlertDialog.Builder(context)
        .apply {
          setMessage(context.getString(R.string.deprecated_message))
          setCancelable(true)
          // The tap records the alert with the ok string as the clicked label, then a
          // DeprecatedSdk event, before calling onOperatingSystemDeprecated.
          setPositiveButton(context.getString(R.string.homepage_unavailable_boxes_go_button)) { dialog, _ ->
            osStore.bindComponent(AlertPresentedAction(message = context.getString(R.string.deprecated_message),
                                                       clickedButton = context.getString(R.string.ok)))
            osStore.bindComponent(DeprecatedSdk)
            onOperatingSystemDeprecated()
            dialog.dismiss()
          }
          // This fires only when the dialog is cancelled by back or an outside touch. Dismissing
          // through the button is not a cancel, so onDismiss does not run then.
          setOnCancelListener { onDismiss() }
        }.show()
    }
  }
}
