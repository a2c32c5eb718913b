/*
 * Shows a dialog asking the user to turn on push notifications. Its look comes from the resources
 * passed to newInstance. Taps on the settings and cancel buttons go to
 * PushNotificationDialogViewModel, and the dialog acts on the events that come back. The
 * Onboarding event opens the app settings and then closes the dialog, and the Splash event only
 * closes it.
 */
package com.norvino.smartboxbeneficiary.views.pushnotificationdialog.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.navigation.AppSettingsCommand
import com.norvino.smartboxbeneficiary.presentation.pushnotification.dialog.PushNotificationDialogViewModel
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.pushnotificationdialog.models.PushNotificationDialogResources

/**
 * Asks the user, after a booking, to switch on push notifications in the app's settings. Its
 * look (pending or confirmed booking) comes from [PushNotificationDialogResources].
 */
class PushNotificationDialog : DialogFragment() {

    companion object {
        private const val RESOURCES = "PushNotificationDialog.RESOURCES"

        /**
         * The resources travel in the arguments, so they are kept when the dialog is recreated.
         */
        fun newInstance(resources: PushNotificationDialogResources): PushNotificationDialog =
            PushNotificationDialog().apply {
                arguments = bundleOf(RESOURCES to resources)
            }
    }

    private lateinit var viewModel: PushNotificationDialogViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_push_notification, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created with the default factory and scoped to this dialog, so the same instance is kept
        // across a new view.
        viewModel = ViewModelProviders.of(this).get(PushNotificationDialogViewModel::class.java)

        // Without resources in the arguments, the layout's own look is left as is.
        arguments?.getParcelable<PushNotificationDialogResources>(RESOURCES)?.let { showResources(view, it) }

        viewModel.bindClicks(
            view.findViewById<View>(ResourceIds.push_notification_settings_button).clicks().map { Unit },
            view.findViewById<View>(ResourceIds.push_notification_cancel_button).clicks().map { Unit }
        )
        viewModel.getEvents().observe(viewLifecycleOwner, Observer { event ->
            when (event) {
                NavigationDestination.Onboarding -> {
                    // App settings open only while the dialog is attached to an activity, but the
                    // dialog is closed in either case.
                    activity?.let { AppSettingsCommand(it).navigate() }
                    // Closing with state loss allowed does not throw if the host's state has
                    // already been saved.
                    dismissAllowingStateLoss()
                }
                NavigationDestination.Splash -> dismissAllowingStateLoss()
                else -> Unit
            }
        })
    }

    private fun showResources(view: View, resources: PushNotificationDialogResources) {
        // Every value is a resource id: strings are set through setText(Int), and the colour is
        // resolved against the view's context.
        view.findViewById<View>(ResourceIds.push_notification_banner).setBackgroundResource(resources.background)
        view.findViewById<TextView>(ResourceIds.push_notification_title).setText(resources.title)
        view.findViewById<ImageView>(ResourceIds.push_notification_state_icon).setImageResource(resources.icon)
        view.findViewById<TextView>(ResourceIds.push_notification_state_text).apply {
            setText(resources.subtitle)
            setTextColor(ContextCompat.getColor(context, resources.color))
        }
        view.findViewById<TextView>(ResourceIds.push_notification_text).setText(resources.settingsMessage)
    }
}
