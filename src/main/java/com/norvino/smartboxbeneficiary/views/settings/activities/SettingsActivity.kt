/*
 * Shows the settings screen and wires it to SettingsViewModel. onCreate sets up the toolbar, then
 * passes manage-account clicks and the toggle's changes to bindClicks2, while two LiveData streams
 * drive whether the toggle is checked and enabled. onResume reports the system's current
 * notification permission to the view model. A Transition event from the view model finishes the
 * activity.
 */
package com.norvino.smartboxbeneficiary.views.settings.activities

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.settings.viewmodel.SettingsViewModel

/**
 * Settings: the account settings web page and the push notification toggle (which leads to the
 * system settings of the app).
 */
class SettingsActivity : BaseNorvinoBehaviourActivity<SettingsViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val toolbar = findViewById<Toolbar>(ResourceIds.settings_toolbar)
        setSupportActionBar(toolbar)
        title = getString(R.string.settings_13web_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        bindViewModel()
    }

    private fun bindViewModel() {
        val toggle = findViewById<CompoundButton>(ResourceIds.settings_push_notifications_toggle)
        // skipInitialValue drops the state RxCompoundButton emits on subscription. Later
        // programmatic isChecked writes from the observer below still fire the change listener, so
        // they reach the view model just as taps do.
        viewModel.bindClicks2(
            findViewById<View>(ResourceIds.settings_manage_account_container).clicks().map { Unit },
            RxCompoundButton.checkedChanges(toggle).skipInitialValue()
        )

        viewModel.getNotificationsToggleLive().observe(this, Observer {
            // A null value leaves the toggle as it is.
            it ?: return@Observer
            toggle.isChecked = it
        })
        viewModel.getPushNotifications().observe(this, Observer {
            // Only an explicit false disables the toggle; null keeps it enabled.
            toggle.isEnabled = it != false
        })
    }

    override fun onResume() {
        super.onResume()
        // The user may have changed the notifications in the system settings meanwhile.
        viewModel.updateNotificationsToggle(NotificationManagerCompat.from(this).areNotificationsEnabled())
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        // Only Transition is handled here: it finishes the activity and returns true. Every other
        // destination returns false.
        when (it) {
            is NavigationDestination.Transition -> {
                finish()
                true
            }
            else -> false
        }
    }

    override fun createViewModel(): SettingsViewModel =
        ViewModelProviders.of(this).get(SettingsViewModel::class.java)
}
