/*
 * Shows the self-redeem permission screen and hands two click streams to
 * SelfRedeemPermissionsViewModel: clicks on the settings view and presses on the toolbar's up
 * arrow. The view model decides what each one does. A Transition destination finishes the
 * activity.
 */
package com.norvino.smartboxbeneficiary.views.selfredeempermissions.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.selfredeempermissions.viewmodel.SelfRedeemPermissionsViewModel
import io.reactivex.Observable

/**
 * Tells that self-redeeming needs the location permission and leads to the app's settings.
 */
class SelfRedeemPermissionsActivity : BaseNorvinoBehaviourActivity<SelfRedeemPermissionsViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_redeem_permissions)

        val toolbar = findViewById<Toolbar>(ResourceIds.self_redeem_permissions_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // An empty title leaves the toolbar showing only the up arrow.
        title = ""

        // Settings clicks are the first argument and up-arrow presses the second; both are Unit,
        // so their order tells them apart.
        viewModel.bindClicks(
            findViewById<View>(ResourceIds.self_redeem_permissions_settings).clicks().map { Unit },
            Observable.create<Unit> { emitter ->
                toolbar.setNavigationOnClickListener { emitter.onNext(Unit) }
                // Disposing the subscription removes the listener, so the toolbar no longer holds
                // the emitter once the view model stops listening.
                emitter.setCancellable { toolbar.setNavigationOnClickListener(null) }
            }
        )
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                // finish closes the screen; true marks the Transition handled, and every other
                // destination returns false.
                finish()
                true
            }
            else -> false
        }
    }

    override fun createViewModel(): SelfRedeemPermissionsViewModel =
        ViewModelProviders.of(this).get(SelfRedeemPermissionsViewModel::class.java)
}
