/*
 * Holds the landing screen's view state and turns user actions into state updates, store
 * dispatches and navigation events. Every change goes through updateViewState, which keeps the
 * private viewState and the observed LiveData in step. searchText is kept apart and folded back
 * into the filter whenever a new state is built. Construction and reload clear the guard, apply
 * the incoming filter and fetch the box asynchronously. Navigation actions run through runGuarded,
 * so a locking action blocks later guarded actions until reload or a failed box fetch clears the
 * guard.
 */
package com.norvino.smartboxbeneficiary.landing

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.NavigationHelper
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.livedata.LiveDataUtils
import com.norvino.smartboxbeneficiary.util.hasActiveSession
import com.norvino.smartboxbeneficiary.util.isMixed
import com.norvino.smartboxbeneficiary.util.isStay
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination.NamedPair
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination.SearchScreen
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.landing.models.LandingActivityParameters
import com.norvino.smartboxbeneficiary.views.landing.models.LandingViewState
import com.norvino.smartboxbeneficiary.views.search.model.SearchActivityParameters
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class LandingActivityViewModel(
    application: Application,
    private val landingActivityParameters: LandingActivityParameters
) : BaseNorvinoBehaviourViewModel(application) {

    companion object {
        private const val TAG = "LandingActivityViewModel"
    }

    /**
     * Box source, resolved lazily through Koin from the application and used both for the initial
     * fetch and the fetch at click time.
     */
    private val voucherManager: BoxService by application.inject()

    /**
     * Once set, this stays true until clearGuard() is called.
     */
    private var actionInFlight = false
    /**
     * Latest free-text search, kept apart from viewState.filter so buildFilterInformation can put
     * it back in; null filter text is stored as empty.
     */
    private var searchText: String = ""
    private val stateLiveData = MutableLiveData<LandingViewState>()
    private val routerEvents = ConnectivityBehaviour()
    /**
     * Source for every copy() that builds the next state, so reads never go through the LiveData.
     */
    private var viewState = LandingViewState()

    val viewStates: LiveData<LandingViewState>
        get() = stateLiveData

    init {
        addBehaviour(routerEvents)
        // The first load takes the same path as later reloads, so the guard starts cleared and the
        // filter and box come from the constructor parameters.
        reload(landingActivityParameters)
    }

    // Runs the action only when no other guarded action is in flight
    private fun runGuarded(
        action: () -> Unit,
        force: Boolean = true
    ) {
        if (!actionInFlight) {
            // With force = false the action runs but does not lock later actions; with true, every
            // guarded action is skipped until the guard is cleared.
            actionInFlight = force

            // Example: onDatePickerRequested (force false) leaves the flag false and runs; a later
            // onBoxClicked runs and sets it true, after which onSearchRequested is skipped. The
            // flag is set before the action runs, so a guarded call made from inside the action
            // already sees the lock.
            action()
        }
    }

    /**
     * The current filter with searchText put in as its text; all other filter fields come from
     * viewState.
     */
    private fun buildFilterInformation() = viewState.filter.copy(
        text = searchText
    )

    private fun applyLandingFilter(
        filter: FilterInformation,
        date: LocalDate?
    ) {
        // The state is replaced, not copied, so a loaded box is dropped and picker visibility and
        // dateFilterActive go back to LandingViewState's defaults.
        searchText = filter.text ?: ""

        updateViewState(
            LandingViewState(
                box = null,
                filter = filter,
                date = date
            )
        )
    }

    private fun clearGuard() {
        actionInFlight = false
    }

    /**
     * Clears the voucher's activities and stores the current filter text and date for it, then
     * asks the navigation helper to open the details screen.
     */
    private fun showBoxDetails(box: Box) {
        // Clear box activities
        StoreDispatcher.dispatchAction(BoxesActions.ClearActivities(box.voucherId))

        // Update selection in store
        StoreDispatcher.dispatchAction(
            BoxesActions.UpdateFilters(
                voucherId = box.voucherId,
                filterInformation = buildFilterInformation(),
                date = viewState.date,
                null,
                false
            )
        )

        // Open box screen
        NavigationHelper.openBoxDetails(
            navigationBehaviour = eventEmitter,
            voucherId = box.voucherId,
            productId = box.productId,
            isStayOrMixed = box.isStay || box.isMixed,
            isResponseFromDeepLink = currentState.hasActiveSession()
        )
    }

    /**
     * Assigning viewState first means code that runs after this call always reads the new state.
     */
    private fun updateViewState(
        newViewState: LandingViewState
    ) {
        viewState = newViewState
        LiveDataUtils.setValue(stateLiveData, newViewState)
    }

    /**
     * Uses force=true, so the guard stays set after a click; only a failed fetch or a reload
     * releases it, and a successful open keeps it set.
     */
    fun onBoxClicked() = runGuarded({
        Logger.logWarning(TAG, "Going to box details")

        // A box that is already loaded is used directly; otherwise it is fetched, and a failed
        // fetch is logged and releases the guard.
        viewState.box?.let(::showBoxDetails) ?: run {
            // Fetches by the constructor's voucher id, not by one passed to a later reload.
            voucherManager.retrieveBox(landingActivityParameters.voucherId)
                .subscribe({ box -> showBoxDetails(box) }, {
                    Logger.logDebug(tag = TAG, message = "There was an error retrieving boxes")
                    clearGuard()
                })
                .addTo(disposables)
        }
    })

    /**
     * With the date filter active, a toggle only hides the picker and refreshes the filter text;
     * otherwise a locking guarded NamedPair screen event is sent.
     */
    fun onDateFilterToggled() = if (viewState.dateFilterActive) {
        updateViewState(
            viewState.copy(
                filter = buildFilterInformation(),
                datePickerVisible = false
            )
        )
    } else {
        runGuarded({
            eventEmitter.setScreenEvent(NamedPair())
        })
    }

    fun onDateRangeSelected(
        range: LocalDateTime?
    ) {
        // A null range clears the date; otherwise only the calendar day of the LocalDateTime is
        // kept, so 14:30 on a given day stores just that day.
        updateViewState(
            viewState.copy(
                filter = buildFilterInformation(),
                date = range?.toLocalDate(),
                datePickerVisible = false
            )
        )
    }

    /**
     * force=false: runs only while no locking action is in flight and never sets the lock itself.
     */
    fun onDatePickerRequested() = runGuarded({
        Logger.logWarning(TAG, "Opening date picker")

        updateViewState(
            viewState.copy(
                filter = buildFilterInformation(),
                datePickerVisible = true
            )
        )
    }, force = false)

    /**
     * Sends the constructor's voucher id and the current search term to the search screen; it does
     * not lock, like the date picker.
     */
    fun onSearchRequested() = runGuarded({
        val parameters = SearchActivityParameters(
            voucherId = landingActivityParameters.voucherId,
            searchTerm = viewState.filter.text
        )

        eventEmitter.setScreenEvent(
            SearchScreen(parameters)
        )
    }, force = false)

    fun onFilterChanged(
        newFilter: FilterInformation
    ) {
        // Updating searchText here lets later buildFilterInformation calls keep this text; null
        // text becomes empty.
        searchText = newFilter.text ?: ""

        updateViewState(
            viewState.copy(
                filter = newFilter
            )
        )
    }

    fun reload(
        landingParameters: LandingActivityParameters
    ) {
        // The guard is cleared first so navigation works again after a reload; the state is reset
        // before the new box arrives.
        clearGuard()
        applyLandingFilter(landingParameters.filterInformation, landingParameters.filterStartDate)

        voucherManager.retrieveBox(landingParameters.voucherId)
            .subscribe({ box ->
                updateViewState(newViewState = viewState.copy(box = box))
            }, {
                // A failed fetch is only logged; the state keeps box = null, so onBoxClicked will
                // fetch again.
                Logger.logDebug(tag = TAG, message = "There was an error retrieving boxes")
            })
            .addTo(disposables)
    }

    override fun updateState(newState: NorvinoState) {
        // dateFilterActive is worked out again from the store state on every update, before the
        // base class gets the state.
        updateViewState(
            viewState.copy(
                dateFilterActive = newState.hasActiveSession()
            )
        )
        super.updateState(newState)
    }

    /**
     * Nothing is written to or read from the bundle; a new instance rebuilds its state from the
     * constructor parameters in init.
     */
    override fun saveInstanceState(bundle: Bundle?) {
    }

    override fun restoreInstanceState(bundle: Bundle?) {
    }
}
