/*
 * Forwards clicks from a refine-search section to a parent RefineSearchViewModel and exposes the
 * parent's state as its own. bindClicks merges the where and submit click streams into sealed
 * ClickAction values. A where click opens search results for the voucher of the current box. A
 * submit click asks the parent to submit the search. The parent owns all state, and this class
 * keeps none of its own.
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

class RefineSearchStayViewModel(
        application: Application,
        private val parentViewModel: RefineSearchViewModel,
        private val refineSearchParameters: RefineSearchParameters)
    : BaseViewModel(application) {

    companion object {

        private const val TAG = "RefineSearchStayViewModel"
        private sealed class ClickAction {
            object WhereClickAction : ClickAction()
            object SubmitClickAction : ClickAction()
        }
    }

    override fun restoreInstanceState(savedInstanceState: Bundle?) {
    }

    override fun saveInstanceState(savedInstanceState: Bundle?) {
    }

    /**
     * Reads through to the parent on each access, so it always returns the parent's current
     * LiveData.
     */
    val refineSearchState: LiveData<RefineSearchState>
        get() = parentViewModel.state

    /**
     * Configure the click listeners for the relevant buttons.
     */
    fun bindClicks(
            whereClicks: Observable<Unit>,
            submitClicks: Observable<Unit>) {

        // No throttle is applied here, unlike the parent's bindClicks, so two quick taps call the
        // parent twice.
        Observable
                .merge(listOf(
                        whereClicks.map { ClickAction.WhereClickAction },
                        submitClicks.map { ClickAction.SubmitClickAction }))
                .subscribe(
                        {
                            when (it) {
                                // If the parent has no state value yet, or the state has no box,
                                // the where click is dropped.
                                ClickAction.WhereClickAction -> refineSearchState.value?.box?.let {
                                    parentViewModel.openSearchResults(it.voucherId)
                                }
                                ClickAction.SubmitClickAction -> parentViewModel.submitSearch(true)
                            }
                        },
                        {
                            // An error ends the subscription, so later clicks on either button are
                            // ignored.
                            Logger.logDebugWithThrowable(TAG, "Something went wrong while binding the clicks.", it)
                        })
                .addTo(disposables)
    }
}
