/*
 * Wires the search screen. The field's text and editor actions and the adapter's row clicks go
 * into SearchViewModel. Its LiveData feed back the field text, the clear icon, the results title,
 * the list, the field's enabled state and navigation events. parameters is set only in
 * createViewModel, so that call must run before onNewSearch reads it. The latest store state is
 * kept from onStateChanged, so a NewSearchEvent can store the new filter beside the box's current
 * date. Back and the toolbar's navigation call resetSearch instead of closing the screen.
 */
package com.norvino.smartboxbeneficiary.views.search.activities

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.search.NewSearchEvent
import com.norvino.smartboxbeneficiary.search.SearchViewModel
import com.norvino.smartboxbeneficiary.search.adapter.SearchAdapter
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.search.model.SearchActivityParameters
import io.reactivex.disposables.CompositeDisposable
import org.threeten.bp.LocalDateTime

/**
 * Search a place or a term for a box's experiences (J18): typed text lists Places predictions,
 * an empty field lists the recent searches with a "clear" row. The search picked becomes the
 * box's filter in the store (with a timestamp, so it joins the recent searches) and the screen
 * closes; the screen that opened it reads the filter from the store.
 */
class SearchActivity : BaseNorvinoBehaviourActivity<SearchViewModel>() {

    companion object {
        const val PARAMETERS = "SearchActivity.searchActivityParams"
    }

    private lateinit var parameters: SearchActivityParameters
    /**
     * One adapter for the activity's life; its clickSubject is the row-click stream given to the
     * view model.
     */
    private val searchAdapter = SearchAdapter()
    /**
     * Stays null until the first onStateChanged; a search picked before then is stored with a null
     * date.
     */
    private var lastState: NorvinoState? = null
    /**
     * Holds the close and cancel icon subscriptions, which onDestroy clears.
     */
    private val viewDisposables = CompositeDisposable()

    override fun createViewModel(): SearchViewModel {
        // The !! makes the extra a precondition: opening the screen without it throws here.
        parameters = intent.getParcelableExtra<SearchActivityParameters>(PARAMETERS)!!
        val factory = LambdaViewModelFactory {
            SearchViewModel(application, parameters)
        }
        return ViewModelProviders.of(this, factory).get(SearchViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) { destination ->
        when (destination) {
            is NavigationDestination.Transition -> {
                finish()
                true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        val toolbar = findViewById<Toolbar>(ResourceIds.search_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The toolbar's navigation resets the search rather than finishing the activity.
        toolbar.setNavigationOnClickListener { viewModel.resetSearch() }

        findViewById<RecyclerView>(ResourceIds.search_results_list).apply {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            adapter = searchAdapter
        }

        val criteria = findViewById<EditText>(ResourceIds.search_criteria)
        viewModel.observeTextChanges(RxTextView.textChangeEvents(criteria))
        viewModel.observeEditorActions(RxTextView.editorActionEvents(criteria))
        viewModel.observeViewEvents(searchAdapter.clickSubject)

        // Clearing the text makes the field emit a text change, so the view model sees the empty
        // field just as if the user had erased it.
        viewDisposables.add(findViewById<View>(ResourceIds.search_close_icon).clicks().subscribe { criteria.setText("") })
        viewDisposables.add(findViewById<View>(ResourceIds.search_cancel).clicks().subscribe { viewModel.resetSearch() })

        observeViewModel(criteria)
    }

    private fun observeViewModel(criteria: EditText) {
        viewModel.getSearchTermText().observe(this, Observer { term ->
            if (criteria.text.toString() != (term ?: "")) {
                criteria.setText(term)
                criteria.setSelection(criteria.text.length)
            }
        })
        viewModel.getHasSearchText().observe(this, Observer { hasText ->
            findViewById<View>(ResourceIds.search_close_icon).visibility = if (hasText == true) View.VISIBLE else View.GONE
        })
        // The title hides only when predictive results are shown and stays visible for false or
        // null.
        viewModel.getHasPredictiveResults().observe(this, Observer { predictive ->
            findViewById<TextView>(ResourceIds.search_results_title).visibility = if (predictive == true) View.GONE else View.VISIBLE
        })
        // A null list is shown as empty.
        viewModel.getSearchResults().observe(this, Observer { results ->
            searchAdapter.updateItems(results.orEmpty())
        })
        // Only an explicit false disables the field; null keeps it enabled.
        viewModel.getConnectivityState().observe(this, Observer { connected ->
            criteria.isEnabled = connected != false
        })
        viewModel.getNavigationEvents().observe(this, Observer { event ->
            when (event) {
                is NewSearchEvent -> onNewSearch(event)
                null -> Unit
            }
        })
    }

    private fun onNewSearch(event: NewSearchEvent) {
        // The date is the one already stored for this box, so only the filter changes. It is null
        // when no state has arrived yet or no box exists under voucherId. The timestamp is what
        // places the search among the recent ones.
        StoreDispatcher.dispatchAction(
            BoxesActions.UpdateFilters(
                voucherId = parameters.voucherId,
                filterInformation = event.filter,
                date = lastState?.boxes?.boxes?.get(parameters.voucherId)?.date,
                timestamp = LocalDateTime.now(),
                persist = true
            )
        )
        // Closes only after dispatching, so the screen that opened this one finds the new filter
        // in the store.
        finish()
    }

    override fun onStateChanged(state: NorvinoState) {
        super.onStateChanged(state)
        // Only the last state is kept, and only onNewSearch reads it.
        lastState = state
    }

    override fun onBackPressed() {
        // super is never called, so back alone never closes the screen; resetSearch's result
        // decides what follows.
        viewModel.resetSearch()
    }

    override fun onDestroy() {
        // Disposes the click subscriptions before the base activity runs its own teardown.
        viewDisposables.clear()
        super.onDestroy()
    }
}
