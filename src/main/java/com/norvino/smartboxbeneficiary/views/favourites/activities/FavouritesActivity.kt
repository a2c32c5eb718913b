/*
 * Shows the favourite activities of one box through BoxDetailsAdapter, driven by three LiveData
 * streams of FavouritesActivityViewModel: the rows, a state holding the spinner flag and the last
 * outcome, and the id of an activity just removed. Row clicks and the empty-state button go to the
 * view model as Rx streams. Whether the empty state or the list is shown is decided in two places:
 * when rows arrive and the spinner is off, and when the state arrives with the spinner off and no
 * outcome. Each removal gets an undo snackbar that ends in either onUndoFavourite or
 * onSnackbarDismissed. The view model is told in onStop that the screen is being left.
 */
package com.norvino.smartboxbeneficiary.views.favourites.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.boxdetails.adapter.BoxDetailsAdapter
import com.norvino.smartboxbeneficiary.favourites.viewmodel.FavouritesActivityViewModel
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesRepository.FavouriteOutcome
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * My favourites of a box (J22): the list, un-favourite with a spotlight and an undo snackbar,
 * "start exploring" when the list is empty. Extras are the ones FavouritesNavigator writes.
 */
class FavouritesActivity : BaseNorvinoBehaviourActivity<FavouritesActivityViewModel>() {

    companion object {
        private const val VOUCHER_ID = "FavouritesActivityVoucherIdKey"
        private const val PRODUCT_ID = "FavouritesActivityProductIdKey"
        private const val ORIGIN_SCREEN = "FavouritesActivityOriginScreenKey"
    }

    private val adapter = BoxDetailsAdapter()
    private var snackbar: Snackbar? = null

    override fun createViewModel(): FavouritesActivityViewModel {
        // The voucher and product ids are required, and `!!` throws if either is missing; a
        // missing origin becomes an empty string.
        val voucherId = intent.getStringExtra(VOUCHER_ID)!!
        val productId = intent.getStringExtra(PRODUCT_ID)!!
        val originScreen = intent.getStringExtra(ORIGIN_SCREEN).orEmpty()
        val factory = LambdaViewModelFactory {
            FavouritesActivityViewModel(application, voucherId, productId, originScreen, FavouritesActivity::class.java.name)
        }
        return ViewModelProviders.of(this, factory).get(FavouritesActivityViewModel::class.java)
    }

    /**
     * For a Transition, the screen closes with the slide_out animation while the screen below
     * stays still, and true is returned. Every other destination returns false.
     */
    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) { destination ->
        when (destination) {
            is NavigationDestination.Transition -> {
                super.onBackPressed()
                overridePendingTransition(R.anim.do_nothing, R.anim.slide_out)
                true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourites)

        setSupportActionBar(findViewById<Toolbar>(ResourceIds.favourites_activity_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.favourites_title)

        adapter.setHighlighted(true) // the rows show their hearts
        findViewById<RecyclerView>(ResourceIds.favourites_activity_rv).apply {
            layoutManager = LinearLayoutManager(this@FavouritesActivity)
            adapter = this@FavouritesActivity.adapter
        }
        // Row clicks on the adapter, such as a heart tap, are forwarded to the view model.
        viewModel.observeEvents(adapter.clickSubject)
        viewModel.bindExploringClicks(
            RxView.clicks(findViewById<View>(ResourceIds.favourites_activity_empty_button)).map { Unit }
        )
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.getConnectivity().observe(this, Observer { })
        viewModel.getActivityItems().observe(this, Observer { items ->
            items ?: return@Observer
            // Every row is a favourite: its heart shows filled (faded while its removal waits for the undo).
            adapter.updateItems(items.map { it.info.run { ActivityInfo(activityIndex, activityData, highlighted, true, faded, gone, enableFavourites) } })
            // While the spinner shows, an empty list is not yet taken as "no favourites"; the
            // state observer decides once loading ends.
            if (viewModel.getFavouritesState().value?.showSpinner != true) {
                showEmptyState(items.isEmpty())
            }
        })
        viewModel.getFavouritesState().observe(this, Observer { state ->
            state ?: return@Observer
            findViewById<View>(ResourceIds.favourites_activity_loading_bar).visibility =
                if (state.showSpinner == true) View.VISIBLE else View.GONE
            val message = findViewById<TextView>(ResourceIds.favourites_activity_message_tv)
            // The message is hidden on every state and shown again only for an ErrorOutcome.
            message.visibility = View.GONE
            // EmptyOutcome forces the empty state. ResultOutcome updates the favourite flag of the
            // single row identified by its code, without rebuilding the list.
            when (val outcome = state.resultOutcome) {
                is FavouriteOutcome.EmptyOutcome -> showEmptyState(true)
                is FavouriteOutcome.ErrorOutcome -> {
                    message.setText(R.string.favourites_update_error)
                    message.visibility = View.VISIBLE
                }
                is FavouriteOutcome.ResultOutcome -> adapter.updateFavourite(outcome.code, outcome.flag)
                else -> Unit
            }
            // Loaded (the spinner is off): with no favourites, "start exploring".
            if (state.showSpinner != true && state.resultOutcome == null) {
                // A null rows value means nothing is loaded yet, so the current view is left
                // unchanged.
                viewModel.getActivityItems().value?.let { showEmptyState(it.isEmpty()) }
            }
        })
        viewModel.getSelectedActivityId().observe(this, Observer { activityId ->
            activityId ?: return@Observer
            // Each new id creates a new snackbar; the field keeps only the latest one.
            showUndoSnackbar(activityId)
        })
    }

    private fun showEmptyState(empty: Boolean) {
        findViewById<View>(ResourceIds.favourites_activity_empty_state).visibility = if (empty) View.VISIBLE else View.GONE
        findViewById<View>(ResourceIds.favourites_activity_rv).visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun showUndoSnackbar(activityId: String) {
        snackbar = Snackbar.make(findViewById<View>(ResourceIds.favourites_activity_rv), R.string.favourites_removed, Snackbar.LENGTH_LONG)
            .setAction(R.string.favourites_undo) { viewModel.onUndoFavourite(activityId) }
            .addCallback(object : Snackbar.Callback() {
                // Tapping undo has already called onUndoFavourite and dismisses with
                // DISMISS_EVENT_ACTION. Any other cause, such as a timeout, a swipe or a newer
                // snackbar replacing this one, calls onSnackbarDismissed instead, so each snackbar
                // makes only one of the two calls.
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    if (event != DISMISS_EVENT_ACTION) {
                        viewModel.onSnackbarDismissed(activityId)
                    }
                }
            })
        snackbar?.show()
    }

    /**
     * The toolbar's up arrow goes through the same path as back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The view model is told before super.onStop runs, every time the screen stops.
     */
    override fun onStop() {
        viewModel.onScreenChanged()
        super.onStop()
    }
}
