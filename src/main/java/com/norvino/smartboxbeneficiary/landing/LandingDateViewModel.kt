/*
 * Drives the stay variant of the landing page. It seeds a filter and a selected date from the
 * fragment parameters and exposes both read-only as LiveData. It turns filter, date and search
 * clicks into calls on the shared LandingActivityViewModel. The three click streams are merged
 * into one subscription kept in disposables, so the view calls observeActions once its click
 * sources exist. A search click sends two tracking events with the current filter name and date
 * before asking the activity view model to open the box.
 */
package com.norvino.smartboxbeneficiary.landing

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.booking.util.displayName
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.actions.LandingShowMeResultsTap
import com.norvino.smartboxbeneficiary.system.tracking.actions.VoucherLandingPageStaySubmission
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.landing.models.LandingFragmentParameters
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDate

/**
 * Class that represents the view model for the Landing page / Stay
 */
class LandingDateViewModel(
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
     * Is the actual date selected
     */
    private val selectedDate: MutableLiveData<LocalDate> = MutableLiveData()

    /**
     * Both LiveData values are set at construction, so observers attached later get the
     * parameters' filter and date at once, and resolveFilter and the search branch read them
     * rather than null.
     */
    init {
        filterInformation.value = landingFragmentParameters.filterInformation
        selectedDate.value = landingFragmentParameters.selectedDate
    }

    /**
     * Resolves which filter information should be used for tracking
     */
    private fun resolveFilter(): FilterInformation {
        // Falls back to the constructor parameter when the LiveData holds null; since init copies
        // that same parameter, both sources normally give the same filter.
        return filterInformation.value ?: landingFragmentParameters.filterInformation
    }

    /**
     * Public selected date getter
     */
    fun getSelectedDate(): LiveData<LocalDate> = selectedDate

    /**
     * Is the public accessor for the filter information
     */
    fun getFilterInformation(): LiveData<FilterInformation> = filterInformation

    /**
     * Applies the actions inside the view
     */
    fun observeActions(
        filterClicks: Observable<Unit>,
        dateClicks: Observable<Unit>,
        searchClicks: Observable<Unit>
    ) {
        // Each source is mapped to its own Action so one subscriber can tell the clicks apart;
        // calling observeActions again adds a second subscription, and each click would then be
        // handled twice.
        val actions =
            Observable.merge(
                filterClicks.map { Action.FilterAction },
                dateClicks.map { Action.DateAction },
                searchClicks.map { Action.SearchAction }
            )

        // throttle2 runs once on the merged stream, so the 1000L limit treats the three click
        // kinds as one sequence; an error from any source is logged by the second lambda and ends
        // the subscription, after which no clicks are handled.
        actions.throttle2(1000L)
            .subscribe({
                when (it) {
                    Action.FilterAction -> {
                        activityViewModel.onSearchRequested()
                    }
                    Action.DateAction -> {
                        activityViewModel.onDatePickerRequested()
                    }
                    Action.SearchAction -> {
                        // Both events are sent before onBoxClicked, so they carry the filter and
                        // date shown at the tap; selectedDate.value may be null and is passed
                        // through as is.
                        eventBus.bindComponent(VoucherLandingPageStaySubmission(resolveFilter().displayName, selectedDate.value))
                        eventBus.bindComponent(LandingShowMeResultsTap(resolveFilter().displayName, selectedDate.value))
                        activityViewModel.onBoxClicked()
                    }
                }
            }, { throwable ->
                Logger.logDebugWithThrowable("BaseNorvinoViewModel","There was a problem merging actions", throwable)
            })
            .addTo(disposables)
    }

    companion object {
        /**
         * Defines the type of action
         */
        private sealed class Action {
            object DateAction : Action()
            object FilterAction : Action()
            object SearchAction : Action()
        }
    }
}
