/*
 * Holds and publishes the refine-search screen state and turns user actions into state changes,
 * analytics calls and navigation events. Every assignment to refineSearchState goes through a
 * setter that also pushes the value into stateLiveData, so state changes only by copying the
 * current immutable state and assigning the copy. The state starts from the filter and date in the
 * parameters. updateState then fills in the box and the session flag whenever a new app-wide
 * NorvinoState arrives. Child view models call submitSearch, showFilters and openSearchResults and
 * read state, and bindClicks maps close and background clicks to a transition event.
 */
package com.norvino.smartboxbeneficiary.presentation.refinesearch.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.actions.RefineSearchUpdateResults as RefineSearchUpdateResultsAction
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.hasActiveSession
import com.norvino.smartboxbeneficiary.livedata.setState
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.refinesearch.model.RefineSearchParameters
import com.norvino.smartboxbeneficiary.views.refinesearch.model.RefineSearchState
import com.norvino.smartboxbeneficiary.views.search.model.SearchActivityParameters
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

class RefineSearchViewModel(
        application: Application,
        private val refineSearchParameters: RefineSearchParameters)
    : BaseNorvinoBehaviourViewModel(application) {

    companion object {
        private const val TAG = "RefineSearchViewModel"

        /**
         * These tag the two click sources, and bindClicks handles both alike.
         */
        private sealed class ClickAction {
            object CloseClickAction : ClickAction()
            object ParentLayoutClickAction : ClickAction()
        }
    }

    /**
     * Resolves the analytics manager lazily from the application's Koin container, so the lookup
     * happens on first use of settingsService, not at construction.
     */
    private val settingsLazy: Lazy<AnalyticsManager> = NorvinoApplication.getInstance().inject()

    private val settingsService: AnalyticsManager
        get() = settingsLazy.value

    private val stateLiveData = MutableLiveData<RefineSearchState>()

    val state: LiveData<RefineSearchState>
        get() = stateLiveData

    /**
     * This is the single source of screen state, and the setter mirrors each new value into
     * stateLiveData through setState.
     */
    private var refineSearchState = RefineSearchState()
        set(newState) {
            field = newState
            stateLiveData.setState(newState)
        }

    init {
        // The assignment already publishes through the setter. setValue then publishes the same
        // object again synchronously, which LiveData allows only on the main thread.
        refineSearchState = refineSearchState.copy(filter = refineSearchParameters.filter, date = refineSearchParameters.date)
        stateLiveData.setValue(refineSearchState)
    }

    override fun restoreInstanceState(savedInstanceState: Bundle?) {
    }

    override fun saveInstanceState(savedInstanceState: Bundle?) {
    }

    /**
     * Only hides the filters panel; filter and date keep their values.
     */
    fun resetFilters() {
        refineSearchState = refineSearchState.copy(filtersVisible = false)
    }

    fun submitSearch(submit: Boolean) {
        // With true, marks the state submitted and reports to analytics. With false, only emits a
        // transition event and leaves the state unchanged.
        if (submit) {
            refineSearchState = refineSearchState.copy(isSubmitted = true)

            // Reads the state after the reassignment, so the action carries the same region and
            // date as the submitted state.
            settingsService.bindComponent(RefineSearchUpdateResultsAction(refineSearchState.filter.region, refineSearchState.date))
        } else {
            eventEmitter.setScreenEvent(NavigationDestination.Transition())
        }
    }

    fun showFilters() {
        refineSearchState = refineSearchState.copy(filtersVisible = true)
    }

    fun openSearchResults(voucherId: String) {
        // The current filter's region becomes the search term, so a region chosen through
        // setFilter carries over to the search screen.
        val parameters = SearchActivityParameters(
                voucherId = voucherId,
                searchTerm = refineSearchState.filter.region)

        eventEmitter.setScreenEvent(NavigationDestination.SearchScreen(parameters))
    }

    fun setSearchTime(date: org.threeten.bp.LocalDate) {
        // Setting the date also closes the filters panel in the same copy, so observers see one
        // change instead of two.
        refineSearchState = refineSearchState.copy(date = date, filtersVisible = false)
    }

    fun setFilter(newFilter: FilterInformation) {
        refineSearchState = refineSearchState.copy(filter = newFilter)
    }

    override fun updateState(newState: NorvinoState) {
        val voucherToSelect = refineSearchParameters.selectedVoucherId
        // A selected voucher id from the parameters takes priority. If it is null, or getBox finds
        // no match, the current box is used. For example, a null selectedVoucherId goes straight
        // to getCurrentBox.
        val firstBox = voucherToSelect?.let { newState.boxes.getBox(it) } ?: newState.boxes.getCurrentBox()

        // isBoxSelected is false only when neither lookup returned a box.
        refineSearchState = refineSearchState.copy(
                box = firstBox,
                isBoxSelected = firstBox != null,
                hasActiveSession = newState.hasActiveSession())

        // The local state is updated before the base class handles newState.
        super.updateState(newState)
    }

    /**
     * Closes the screen when the close button or the surrounding layout is clicked.
     */
    fun bindClicks(closeClicks: Observable<Unit>,
                   parentLayoutClicks: Observable<Unit>) {
        // Both click types lead to the same transition event. throttle2 acts on the merged stream,
        // so a close tap and a background tap close together count as one stream.
        Observable
                .merge(
                        listOf(
                                closeClicks.map { ClickAction.CloseClickAction },
                                parentLayoutClicks.map { ClickAction.ParentLayoutClickAction }))
                .throttle2()
                .subscribe(
                        {
                            when (it) {
                                is ClickAction.CloseClickAction, is ClickAction.ParentLayoutClickAction -> eventEmitter.setScreenEvent(NavigationDestination.Transition())
                            }
                        },
                        { Logger.logDebug(TAG, "Error merging clicks.") }
                )
                .addTo(disposables)
    }
}
