/*
 * Drives the non-stay variant of the landing page. It seeds a filter from the fragment parameters,
 * exposes it as LiveData, and forwards filter taps and search requests to the shared
 * LandingActivityViewModel. Search can come from a button or from the keyboard's search action,
 * and both reach the same handling in one merged subscription kept in disposables. With no date on
 * this page, tracking sends null where a date would go.
 */
package com.norvino.smartboxbeneficiary.landing

import android.app.Application
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.booking.util.displayName
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.actions.LandingShowMeResultsTap
import com.norvino.smartboxbeneficiary.system.tracking.actions.VoucherLandingPageNonStaySubmission
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.landing.models.LandingFragmentParameters
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

/**
 * Class that represents the view model for the Landing page / Non stay
 */
class LandingViewModel(
    application: Application,
    private val activityViewModel: LandingActivityViewModel,
    private val landingFragmentParameters: LandingFragmentParameters
) :
    LandingFragmentViewModel(application, activityViewModel, landingFragmentParameters) {

    /**
     * Is the tracking engine
     */
    private val eventBus: AnalyticsManager by NorvinoApplication.getInstance().inject()

    /**
     * Is the actual filter information
     */
    private val filterInformation: MutableLiveData<FilterInformation> = MutableLiveData()

    /**
     * Set at construction so getFilterInformation observers and resolveFilter see the parameters'
     * filter from the start.
     */
    init {
        filterInformation.value = landingFragmentParameters.filterInformation
    }

    /**
     * Is the public accessor for the filter information
     */
    fun getFilterInformation(): LiveData<FilterInformation> = filterInformation

    /**
     * Resolves which filter information should be used for tracking
     */
    private fun resolveFilter(): FilterInformation {
        // Falls back to the constructor parameter when the LiveData holds null; init copies that
        // same parameter, so both normally agree.
        return filterInformation.value ?: landingFragmentParameters.filterInformation
    }

    /**
     * Applies the actions inside the view
     */
    fun observeActions(
        filterClicks: Observable<Unit>,
        searchClicks: Observable<Unit>,
        imeActions: Observable<Int>
    ) {
        // The keyboard stream carries EditorInfo action codes, and only IME_ACTION_SEARCH becomes
        // a SearchAction, so a Done code, for example, is dropped. A button tap and a keyboard
        // search both land in the same branch.
        val actions =
            Observable.merge(
                filterClicks.map { Action.FilterAction },
                searchClicks.map { Action.SearchAction },
                imeActions.filter { it == EditorInfo.IME_ACTION_SEARCH }.map { Action.SearchAction }
            )

        // Throttling comes after the merge, so button and keyboard searches pass through throttle2
        // with 1000L as one stream; any source error is logged and ends the subscription for good.
        actions
            .throttle2(1000L)
            .subscribe({
                when (it) {
                    Action.SearchAction -> {
                        // Tracking is sent before onBoxClicked; LandingShowMeResultsTap gets null
                        // because this page has no selected date.
                        eventBus.bindComponent(VoucherLandingPageNonStaySubmission(resolveFilter().displayName))
                        eventBus.bindComponent(LandingShowMeResultsTap(resolveFilter().displayName, null))
                        activityViewModel.onBoxClicked()
                    }
                    Action.FilterAction -> {
                        activityViewModel.onSearchRequested()
                    }
                }
            }, { throwable ->
                Logger.logDebugWithThrowable("BaseNorvinoViewModel","There was a problem with search action", throwable)
            })
            .addTo(disposables)
    }

    companion object {
        /**
         * Defines the type of action
         */
        private sealed class Action {
            object SearchAction : Action()
            object FilterAction : Action()
        }
    }
}
