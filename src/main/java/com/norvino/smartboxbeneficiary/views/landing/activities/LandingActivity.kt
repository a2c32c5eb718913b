/*
 * Hosts the landing screen for one voucher. A view model built from a parcelable intent extra
 * emits LandingViewState values, and render turns each one into a content fragment and, while
 * asked for, a calendar. The fragment is added only when a state carries a box and the holder is
 * empty. onNewIntent reuses the activity for another voucher by dropping that fragment and
 * calendar before reloading. Store updates are compared with `storeFilter`, so only a changed
 * filter for this voucher reaches the view model. Back either closes the screen or toggles the
 * date filter, depending on `lastState`.
 */
package com.norvino.smartboxbeneficiary.views.landing.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.calendar.adapter.CalendarAdapter
import com.norvino.smartboxbeneficiary.calendar.listener.DateSelectionListener
import com.norvino.smartboxbeneficiary.landing.LandingActivityViewModel
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.util.adjustStartDate
import com.norvino.smartboxbeneficiary.util.isMixed
import com.norvino.smartboxbeneficiary.util.isStay
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.landing.fragments.LandingNonStayFragment
import com.norvino.smartboxbeneficiary.views.landing.fragments.LandingStayFragment
import com.norvino.smartboxbeneficiary.views.landing.models.LandingActivityParameters
import com.norvino.smartboxbeneficiary.views.landing.models.LandingFragmentParameters
import com.norvino.smartboxbeneficiary.views.landing.models.LandingViewState
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * The voucher landing page (J17): where (and, for a stay, when) to search, then "show me results".
 * The stay or non-stay fragment is picked once the box is known; the date picker is the calendar
 * of views/calendar, shown while the view state asks for it.
 */
class LandingActivity : BaseNorvinoBehaviourActivity<LandingActivityViewModel>(), DateSelectionListener {

    companion object {
        const val PARAMETERS = "LandingActivity.PARAMETERS"
    }

    /**
     * Assigned in createViewModel and replaced in onNewIntent. onStateChanged reads its
     * `voucherId`.
     */
    private lateinit var parameters: LandingActivityParameters
    /**
     * Built the first time the picker is visible and then reused, so later states only move its
     * selection. It is reset to null when a different voucher arrives.
     */
    private var calendarAdapter: CalendarAdapter? = null
    /**
     * The last rendered state, used by onBackPressed. While it is null, back toggles the date
     * filter instead of closing.
     */
    private var lastState: LandingViewState? = null

    /**
     * The filter of this box in the store, as last seen; a change there is a new search (SearchActivity).
     */
    private var storeFilter: FilterInformation? = null

    private fun readParameters(intent: Intent): LandingActivityParameters =
        intent.getParcelableExtra<LandingActivityParameters>(PARAMETERS)!!

    override fun createViewModel(): LandingActivityViewModel {
        // `parameters` is first assigned here, so onNewIntent and onStateChanged depend on this
        // having run.
        parameters = readParameters(intent)
        val factory = LambdaViewModelFactory {
            LandingActivityViewModel(application, parameters)
        }
        return ViewModelProviders.of(this, factory).get(LandingActivityViewModel::class.java)
    }

    /**
     * A Transition destination finishes this screen and reports it as handled. Every other
     * destination returns false.
     */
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
        setContentView(R.layout.activity_landing)

        val toolbar = findViewById<Toolbar>(ResourceIds.landing_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Only the layout manager is set now. render attaches the adapter when the picker first
        // becomes visible.
        findViewById<RecyclerView>(ResourceIds.calendar).layoutManager = LinearLayoutManager(this)

        viewModel.viewStates.observe(this, Observer { state ->
            state ?: return@Observer
            render(state)
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val newParameters = readParameters(intent)
        // For the same voucher, the fragment and calendar adapter stay and only the parameters are
        // reloaded.
        if (newParameters.voucherId != parameters.voucherId) {
            // Another box may be a stay where this one was not: its fragment is picked anew.
            supportFragmentManager.findFragmentById(ResourceIds.landing_fragment_holder)?.let {
                // `commitNow` removes the fragment synchronously, so the next render finds the
                // holder empty and picks a fragment for the new box.
                supportFragmentManager.beginTransaction().remove(it).commitNow()
            }
            calendarAdapter = null
        }
        parameters = newParameters
        // With `storeFilter` cleared, the first store update after this only records the filter
        // and does not call onFilterChanged.
        storeFilter = null
        viewModel.reload(parameters)
    }

    private fun render(state: LandingViewState) {
        val box = state.box
        // The holder check keeps a single fragment. Later states with a box leave it in place, and
        // their filter and date reach it through `LandingFragmentViews.observeActivity`.
        if (box != null && supportFragmentManager.findFragmentById(ResourceIds.landing_fragment_holder) == null) {
            val fragmentParameters = LandingFragmentParameters(state.filter, state.date)
            val fragment: Fragment = if (box.isStay || box.isMixed) {
                LandingStayFragment.create(fragmentParameters)
            } else {
                LandingNonStayFragment.create(fragmentParameters)
            }
            supportFragmentManager.beginTransaction()
                .replace(ResourceIds.landing_fragment_holder, fragment)
                .commit()
        }

        val picker = findViewById<View>(ResourceIds.date_picker_constraint_layout)
        picker.visibility = if (state.datePickerVisible) View.VISIBLE else View.GONE
        if (state.datePickerVisible) {
            // The adapter is created on the first visible render. Its `selectedDate` argument
            // matters only then, because the call below updates the selection on every visible
            // render.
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
            // A null date passes null, which clears the selection on a reused adapter as well.
            adapter.setSelectedDate(state.date?.atStartOfDay())
        }
        lastState = state
    }

    override fun onDateSelected(date: LocalDateTime) {
        // The picked date goes to the view model. The screen shows it only once a later view state
        // carries it back.
        viewModel.onDateRangeSelected(date)
    }

    /**
     * A search picked on the search screen lands in the store as this box's filter.
     */
    override fun onStateChanged(state: NorvinoState) {
        super.onStateChanged(state)
        // The method stops when the store has no box for this voucher or that box has no filter,
        // and `storeFilter` keeps its old value.
        val filter = state.boxes.boxes[parameters.voucherId]?.filter ?: return
        val previous = storeFilter
        storeFilter = filter
        // The first filter seen only seeds `storeFilter`. For example, filter A then A does
        // nothing, while A then B calls `onFilterChanged(B)` once.
        if (previous != null && previous != filter) {
            viewModel.onFilterChanged(filter)
        }
    }

    override fun onBackPressed() {
        val state = lastState
        if (state != null && state.dateFilterActive && !state.datePickerVisible) {
            // In retail mode the toggle only closes the picker; with none open the screen closes.
            super.onBackPressed()
        } else {
            // With no state yet, the date filter inactive or the picker open, back does not close
            // the screen and becomes `onDateFilterToggled` instead.
            viewModel.onDateFilterToggled()
        }
    }
}
