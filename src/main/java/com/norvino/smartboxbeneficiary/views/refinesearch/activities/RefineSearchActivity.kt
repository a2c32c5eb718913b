/*
 * Hosts the refine-search screen for one box and renders RefineSearchViewModel's state. On the
 * first state that has a box, it adds a stay or non-stay fragment. It shows a calendar while
 * filters are visible and sends a submitted search to the store once. The store is also watched:
 * when the box's filter changes there after the first value seen, the new filter goes back to the
 * view model. Back either resets the filters or closes the search through the view model.
 */
package com.norvino.smartboxbeneficiary.views.refinesearch.activities

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.calendar.adapter.CalendarAdapter
import com.norvino.smartboxbeneficiary.calendar.listener.DateSelectionListener
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.presentation.refinesearch.navigator.RefineSearchNavigator
import com.norvino.smartboxbeneficiary.presentation.refinesearch.viewmodel.RefineSearchViewModel
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.util.adjustStartDate
import com.norvino.smartboxbeneficiary.util.isMixed
import com.norvino.smartboxbeneficiary.util.isStay
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.refinesearch.fragments.RefineSearchNonStayFragment
import com.norvino.smartboxbeneficiary.views.refinesearch.fragments.RefineSearchStayFragment
import com.norvino.smartboxbeneficiary.views.refinesearch.model.RefineSearchParameters
import com.norvino.smartboxbeneficiary.views.refinesearch.model.RefineSearchState
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * Refine a box's search (J19): where (the search screen), when (the calendar, stay boxes only),
 * then submit, which puts the search into the store as the box's filter and closes the screen.
 */
class RefineSearchActivity : BaseNorvinoBehaviourActivity<RefineSearchViewModel>(), RefineSearchNavigator,
    DateSelectionListener {

    companion object {
        const val PARAMETERS = "RefineSearchActivity.parameters"
    }

    /**
     * Set in createViewModel and read by render and onStateChanged.
     */
    private lateinit var parameters: RefineSearchParameters
    /**
     * Created on the first render with visible filters and reused afterwards, so the calendar
     * keeps its position.
     */
    private var calendarAdapter: CalendarAdapter? = null
    /**
     * Kept so onBackPressed knows whether the filters are showing.
     */
    private var lastState: RefineSearchState? = null
    /**
     * Makes sure a submitted state sends UpdateFilters only once, however often that state is
     * rendered again.
     */
    private var submitHandled = false

    /**
     * The selected box's filter in the store, as last seen; a change there is a new search.
     */
    private var storeFilter: FilterInformation? = null

    override fun createViewModel(): RefineSearchViewModel {
        parameters = intent.getParcelableExtra<RefineSearchParameters>(PARAMETERS)!!
        val factory = LambdaViewModelFactory {
            RefineSearchViewModel(application, parameters)
        }
        return ViewModelProviders.of(this, factory).get(RefineSearchViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) { destination ->
        when (destination) {
            is NavigationDestination.Transition -> {
                // Closes the screen with no transition of its own.
                finish()
                true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refine_search)

        // Only the layout manager is set here; the adapter is attached the first time filters are
        // shown.
        findViewById<RecyclerView>(ResourceIds.calendar).layoutManager = LinearLayoutManager(this)

        viewModel.bindClicks(
            closeClicks = findViewById<View>(ResourceIds.refine_search_close_button).clicks().map { Unit },
            parentLayoutClicks = findViewById<View>(ResourceIds.refine_search_parent_layout).clicks().map { Unit }
        )

        viewModel.state.observe(this, Observer { state ->
            state ?: return@Observer
            render(state)
        })
    }

    private fun render(state: RefineSearchState) {
        val box = state.box
        // The fragment is added only once the box is known and the container is empty. After
        // recreation the fragment manager has already restored it, so no second one is added.
        if (box != null && supportFragmentManager.findFragmentById(ResourceIds.refine_search_container) == null) {
            // Stay and mixed boxes get the stay fragment; all others get the non-stay fragment.
            val fragment: Fragment = if (box.isStay || box.isMixed) {
                RefineSearchStayFragment.create(parameters)
            } else {
                RefineSearchNonStayFragment.create(parameters)
            }
            supportFragmentManager.beginTransaction()
                .replace(ResourceIds.refine_search_container, fragment)
                .commit()
        }

        findViewById<View>(ResourceIds.refine_search_date_picker_container).visibility =
            if (state.filtersVisible) View.VISIBLE else View.GONE
        if (state.filtersVisible) {
            // Built from the first visible state's date; later dates reach it only through
            // setSelectedDate.
            val adapter = calendarAdapter ?: CalendarAdapter(
                listener = this,
                dayDecorator = null,
                weekDecorator = null,
                monthDecorator = null,
                selectedDate = state.date,
                selectedDayNumber = null,
                lastDayAvailableToBook = box.adjustStartDate(LocalDate.now())
            ).also {
                calendarAdapter = it
                findViewById<RecyclerView>(ResourceIds.calendar).adapter = it
            }
            // A null date passes null, and the selection is given as the start of that day.
            adapter.setSelectedDate(state.date?.atStartOfDay())
        }

        // Needs a box for its voucher id. Once a submitted state is handled, the flag stays set,
        // so the store is updated at most once while the activity lives.
        if (state.isSubmitted && !submitHandled && box != null) {
            submitHandled = true
            // Stores the filter and the date as the box's filter, stamped with the current time
            // and marked to persist.
            StoreDispatcher.dispatchAction(
                BoxesActions.UpdateFilters(
                    voucherId = box.voucherId,
                    filterInformation = state.filter,
                    date = state.date,
                    timestamp = LocalDateTime.now(),
                    persist = true
                )
            )
            // Follows the dispatch so the view model goes on after the store has the new filter.
            viewModel.submitSearch(false)
        }
        lastState = state
    }

    override fun onDateSelected(date: LocalDateTime) {
        // Only the date part is kept, and the time of day is dropped.
        viewModel.setSearchTime(date.toLocalDate())
    }

    /**
     * A search picked on the search screen lands in the store as the box's filter.
     */
    override fun onStateChanged(state: NorvinoState) {
        super.onStateChanged(state)
        // The box is known from the first state on (the view state gets it only once the screen has started).
        val voucherId = parameters.selectedVoucherId ?: state.boxes.currentVoucherId ?: return
        val filter = state.boxes.boxes[voucherId]?.filter ?: return
        val previous = storeFilter
        storeFilter = filter
        // The first filter seen is only recorded. After that, only a different filter is passed
        // on. For example, null then A does nothing, A then A does nothing, and A then B sends B.
        if (previous != null && previous != filter) {
            viewModel.setFilter(filter)
        }
    }

    override fun onBackPressed() {
        // Back does not call the base handler. With filters showing it resets them; otherwise it
        // closes the search through the view model.
        if (lastState?.filtersVisible == true) {
            viewModel.resetFilters()
        } else {
            viewModel.submitSearch(false)
        }
    }
}
