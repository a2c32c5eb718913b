/*
 * Shows the user's boxes in a RecyclerView and routes all user input back into HomepageViewModel,
 * which is built from two optional intent extras. onCreate wires the list and the swipe layout,
 * hands row clicks and refresh pulls to the view model, and then follows four LiveData streams:
 * the list items, the refreshing flag, a scroll position and one-off messages. `viewModel` is used
 * only after `super.onCreate`, so it must be ready by then.
 */
package com.norvino.smartboxbeneficiary.views.homepage.activities

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.header.HomepageAdapter
import com.norvino.smartboxbeneficiary.homepage.HomepageViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.NavigationDrawerActivity
import com.norvino.smartboxbeneficiary.views.base.menu.DrawerMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * My boxes: the user's boxes by section, pull to refresh, a box's row opens the box.
 */
class HomepageActivity : NavigationDrawerActivity<HomepageViewModel>() {

    /**
     * There is one adapter per activity instance. Its `clickSubject` is handed to the view model
     * in onCreate, so row taps are handled there and not in this activity.
     */
    private val adapter = HomepageAdapter()

    override val layoutId: Int
        get() = R.layout.activity_homepage

    override val toolbar: Toolbar?
        get() = findViewById(ResourceIds.homepage_toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val list = findViewById<RecyclerView>(ResourceIds.homepage_boxlist)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        viewModel.bindRowClicks(adapter.clickSubject)

        val pullToRefresh = findViewById<SwipeRefreshLayout>(ResourceIds.homepage_pull_to_refresh)
        // The listener only asks for a refresh. The spinner is stopped by the `refreshing`
        // observer below, not here.
        pullToRefresh.setOnRefreshListener { viewModel.refresh() }

        viewModel.items.observe(this, Observer {
            // A null list is ignored, so the adapter keeps its previous rows.
            it ?: return@Observer
            adapter.updateItems(it)
        })
        viewModel.refreshing.observe(this, Observer {
            // Null counts as false, so the spinner is hidden while `refreshing` is unset.
            pullToRefresh.isRefreshing = it == true
        })
        viewModel.scrollTo.observe(this, Observer {
            it ?: return@Observer
            list.scrollToPosition(it)
        })
        viewModel.message.observe(this, Observer {
            it ?: return@Observer
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            // Each message is shown as a long toast and then reported back through
            // `onMessageShown`.
            viewModel.onMessageShown()
        })
    }

    /**
     * This is my boxes already: it only closes the drawer.
     */
    override fun showNamedPair() {
        navigateToMenuItem(ResourceIds.nav_my_boxes)
    }

    override fun createEventHandler(): MenuFactory = DrawerMenuFactory(this, null)

    override fun createViewModel(): HomepageViewModel {
        // Either extra may be absent, in which case `getStringExtra` gives null and the view model
        // receives null.
        val voucherId = intent.getStringExtra(VOUCHER_ID_EXTRA)
        val errorString = intent.getStringExtra(ERROR_STRING_EXTRA)
        // ViewModelProviders calls the factory only when this activity has no HomepageViewModel
        // yet. After a configuration change the kept instance is returned, and these extras are
        // not passed again.
        val factory = LambdaViewModelFactory { HomepageViewModel(application, voucherId, errorString) }
        return ViewModelProviders.of(this, factory).get(HomepageViewModel::class.java)
    }

    companion object {
        /** The keys HomepageNavigator writes. */
        private const val VOUCHER_ID_EXTRA = "VOUCHER_ID_EXTRA"
        private const val ERROR_STRING_EXTRA = "ERROR_STRING_EXTRA"
    }
}
