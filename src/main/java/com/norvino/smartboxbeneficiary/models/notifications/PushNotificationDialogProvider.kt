/*
 * Chooses which push-notification dialog to show for a booking's date-availability status, using
 * one of two fixed resource bundles. The private constructor means callers go through the shared
 * `instance` in the companion. Both bundles are built once with the companion and reused by every
 * dialog created.
 */
package com.norvino.smartboxbeneficiary.models.notifications

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.views.pushnotificationdialog.fragments.PushNotificationDialog
import com.norvino.smartboxbeneficiary.views.pushnotificationdialog.models.PushNotificationDialogResources

class PushNotificationDialogProvider private constructor() {
    companion object {
        @JvmField
        val instance = PushNotificationDialogProvider()

        private val pendingResources = PushNotificationDialogResources(
            R.color.colorPendingBooking,
            R.string.notification_popup_pending_booking_title,
            R.drawable.ic_rectangle_with_border_pending_push_dialog,
            R.drawable.ic_clock_small,
            R.string.notification_popup_pending_booking_subtitle,
            R.string.notification_popup_settings_pending_message
        )

        private val confirmedResources = PushNotificationDialogResources(
            R.color.colorSuccess,
            R.string.notification_popup_confirmed_booking_title,
            R.drawable.ic_rectangle_with_border_confirmed_push_dialog,
            R.drawable.ic_success_tick_push_dialog,
            R.string.notification_popup_confirmed_booking_subtitle,
            R.string.notification_popup_settings_confirmed_message
        )
    }

    /**
     * AVAILABLE uses the confirmed bundle and PROVISIONAL uses the pending one. A null status or
     * any other status returns null, so callers must handle the case where no dialog is shown.
     */
    fun createDialog(status: DateAvailability.Status?): PushNotificationDialog? =
        when (status) {
            DateAvailability.Status.AVAILABLE -> PushNotificationDialog.newInstance(confirmedResources)
            DateAvailability.Status.PROVISIONAL -> PushNotificationDialog.newInstance(pendingResources)
            else -> null
        }
}
