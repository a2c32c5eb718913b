/*
 * Forwards clicks from a refine-search section to the parent RefineSearchViewModel and reads the
 * parent's state rather than keeping its own. bindClicks merges three click streams (where, when
 * and submit) into sealed ClickAction values handled by one subscriber. A where click opens search
 * results for the current box's voucher. A when click asks the parent to show its filters. A
 * submit click submits the search. Each action changes parent state or emits a parent navigation
 * event, and observers of the parent's state see the result.
 */
package com.norvino.smartboxbeneficiary.presentation.refinesearch.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseViewModel
import com.norvino.smartboxbeneficiary.views.refinesearch.model.RefineSearchParameters
import com.norvino.smartboxbeneficiary.views.refinesearch.model.RefineSearchState
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

class RefineSearchStayViewModel2(
        application: Application,
        private val parentViewModel: RefineSearchViewModel,
        private val refineSearchParameters: RefineSearchParameters)
    : BaseViewModel(application) {

    companion object {

        private const val TAG = "RefineSearchStayViewModel"
        private sealed class ClickAction {
            object WhereClickAction : ClickAction()
            object WhenClickAction : ClickAction()
            object SubmitClickAction : ClickAction()
        }
    }

    override fun restoreInstanceState(savedInstanceState: Bundle?) {
    }

    override fun saveInstanceState(savedInstanceState: Bundle?) {
    }

    /**
     * Each access returns the parent's LiveData, so observers of this property and of the parent
     * see the same updates.
     */
    val refineSearchState: LiveData<RefineSearchState>
        get() = parentViewModel.state

    /**
     * Configure the click listeners for the relevant buttons.
     */
    fun bindClicks(
            whereClicks: Observable<Unit>,
            whenClicks: Observable<Unit>,
            submitClicks: Observable<Unit>) {

        // Merging the three tagged streams lets one when expression handle them all. There is no
        // throttle, so every tap reaches the parent.
        Observable
                .merge(listOf(
                        whereClicks.map { ClickAction.WhereClickAction },
                        whenClicks.map { ClickAction.WhenClickAction },
                        submitClicks.map { ClickAction.SubmitClickAction }))
                .subscribe(
                        {
                            when (it) {
                                // A where click does nothing when the state has no value or no box
                                // yet.
                                ClickAction.WhereClickAction -> refineSearchState.value?.box?.let {
                                    parentViewModel.openSearchResults(it.voucherId)
                                }
                                // Sets filtersVisible to true in the parent state, which the
                                // parent then publishes through state.
                                ClickAction.WhenClickAction -> parentViewModel.showFilters()
                                ClickAction.SubmitClickAction -> parentViewModel.submitSearch(true)
                            }
                        },
                        {
                            // After an error the subscription is over, and later clicks of all
                            // three kinds are ignored.
                            Logger.logDebugWithThrowable(TAG, "Something went wrong while binding the clicks.", it)
                        })
                .addTo(disposables)
    }
}
