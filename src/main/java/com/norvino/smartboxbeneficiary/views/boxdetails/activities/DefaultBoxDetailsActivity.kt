/*
 * Shows only the box header and the box details card. It uses a DefaultBoxDetailsViewModel built
 * from the voucher and product ids returned by readIntentExtras. onCreate hides the pager and its
 * tab header, then passes the card's clicks to the view model as its call to action. The menu
 * keeps only the options item, which goes to the view model. Subclasses supply only screenName.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding2.view.RxView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.DefaultBoxDetailsViewModel
import com.norvino.smartboxbeneficiary.views.base.menu.DrawerMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * A box booked outside the app (special products, stays without native booking): its header and
 * one button that opens the booking (or, once booked, the user's boxes) web page. The command puts
 * the voucher and product ids under BaseBoxDetailsActivity's keys.
 */
abstract class DefaultBoxDetailsActivity : BaseBoxDetailsActivity<DefaultBoxDetailsViewModel>() {

    /** The screen's name for the view model. */
    protected abstract val screenName: String

    override fun createViewModel(): DefaultBoxDetailsViewModel {
        // screenName is read inside the factory lambda, which runs only when no
        // DefaultBoxDetailsViewModel is already kept for the activity.
        val (voucherId, productId) = readIntentExtras(intent)
        val factory = LambdaViewModelFactory {
            DefaultBoxDetailsViewModel(application, voucherId, productId, screenName)
        }
        return ViewModelProviders.of(this, factory).get(DefaultBoxDetailsViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = DrawerMenuFactory(this, null)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // BaseBoxDetailsPlusActivity shows these pager views. This screen hides them and shows the
        // card instead.
        findViewById<View>(ResourceIds.box_details_plus_view_pager).setVisible(false)
        findViewById<View>(ResourceIds.box_details_plus_header_container).setVisible(false)

        observeBoxHeader()
        viewModel.bindCallToActions(RxView.clicks(findViewById<View>(ResourceIds.box_details_card)).map { Unit })

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.box_details_13_menu, menu)
        // The sort item from the shared menu resource is hidden here. The ?. calls leave a null
        // menu untouched.
        menu?.findItem(ResourceIds.action_favourites_box_details_sort_menu)?.isVisible = false
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == ResourceIds.action_favourites_box_details_options_menu) {
            viewModel.navigateToBoxDetails()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

}
