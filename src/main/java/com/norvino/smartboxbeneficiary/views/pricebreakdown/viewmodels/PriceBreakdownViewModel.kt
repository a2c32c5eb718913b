/*
 * Builds the price breakdown screen's state from the landing parameters and turns clicks into view
 * events. Each updateState(NorvinoState) call looks up the activity, either from
 * BoxActivityRepository when a plus product id is present or from ActivityDataSource by voucher
 * and activity id. It then passes the activity with the current booking to buildState, stores the
 * result and emits it through stateLiveData. bindClicks merges the close and view-more streams,
 * throttles them and posts a matching view event to mutableViewEvents.
 */
package com.norvino.smartboxbeneficiary.views.pricebreakdown.viewmodels

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.util.extensions.daysDifference
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull3
import com.norvino.smartboxbeneficiary.livedata.emit
import com.norvino.smartboxbeneficiary.util.plusIfSameCurrency
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseViewModel
import com.norvino.smartboxbeneficiary.views.pricebreakdown.models.PriceBreakdownFragmentParameters
import com.norvino.smartboxbeneficiary.views.pricebreakdown.models.PriceBreakdownState
import com.norvino.smartboxbeneficiary.webview.handler.NoOpHandler
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

class PriceBreakdownViewModel(
    application: Application,
    landingParameters: PriceBreakdownFragmentParameters
) : BaseViewModel(
    application
) {
    companion object {
        /**
         * Both events are singleton objects, so the equality checks in bindClicks match them by
         * identity.
         */
        sealed class ClickEvent {
            object CloseClicked : ClickEvent()
            object ViewMoreClicked : ClickEvent()
        }
    }

    private val parameters = landingParameters

    /**
     * Holds the last built state; only the private updateState writes it, together with the
     * LiveData emission.
     */
    private var state: PriceBreakdownState =
        PriceBreakdownState()
    private val stateData = MutableLiveData<PriceBreakdownState>()
    val stateLiveData: LiveData<PriceBreakdownState>
        get() = stateData

    /**
     * Both repositories are resolved lazily through Koin from the application, on first use in
     * updateState.
     */
    private val activityService: BoxActivityRepository by getApplication<Application>().inject()
    private val activityPlusService: ActivityDataSource by getApplication<Application>().inject()

    override fun updateState(newState: NorvinoState) {
        super.updateState(newState)

        with(parameters) {
            if (boxActivityAndFullActivityId.plusProductId != null) {
                val activity = activityService.getActivity(boxActivityAndFullActivityId.activityId)

                // If the lookup yields null, a state with only a title and no breakdown sections
                // is emitted.
                updateState(
                    activity?.let { buildState(it, currentActivityBooking) }
                        ?: PriceBreakdownState(
                            title = activity?.basicInfo?.name ?: ""
                        )
                )
            } else {
                val activity = activityPlusService.findActivity(
                    boxActivityAndFullActivityId.voucherId,
                    boxActivityAndFullActivityId.activityId
                )

                updateState(
                    activity?.let { buildState(it, currentActivityBooking) }
                        ?: PriceBreakdownState(
                            title = activity?.basicInfo?.name ?: ""
                        )
                )
            }
        }
    }

    fun bindClicks(
        closeButtonClicks: Observable<Unit>,
        plusViewMoreClicks: Observable<Unit>
    ) {
        val events = listOf(
            closeButtonClicks.map(CloseClickMapper),
            plusViewMoreClicks.map(PlusViewMoreClickMapper)
        )

        // Merging before throttle2 puts both buttons behind one shared throttle instead of one
        // each.
        val clicks = Observable.merge(events)
            .throttle2(1000L)
            .subscribe({
                if (it == ClickEvent.CloseClicked)
                    mutableViewEvents.value = NoOpHandler
                else if (it == ClickEvent.ViewMoreClicked)
                    mutableViewEvents.value = PlusViewMoreDestination
            }, MergeErrorLogger)

        // Each bindClicks call adds another subscription, which is disposed with the view model's
        // disposables.
        clicks.addTo(disposables)
    }

    //region InstanceState Restore Functions
    override fun restoreInstanceState(bundle: Bundle?) {

    }

    /**
     * Nothing is saved or restored here; the breakdown is only rebuilt through updateState.
     */
    override fun saveInstanceState(bundle: Bundle?) {

    }
    //endregion

    //region State Functions
    private fun buildState(activity: BoxActivity, booking: CurrentActivityBooking): PriceBreakdownState? {
        // When ifAllNotNull3 yields null, the title-only state at the end is returned, so the
        // result is never null despite the nullable return type.
        val started = booking.startDate
        val ending = booking.checkOutDate
        val peopleCount = activity.basicInfo?.peopleNumber

        return ifAllNotNull3(started, ending, peopleCount) { start, end, count ->
            val includedNights = booking.duration
            val includedStart = start
            // Included nights run from the start date for booking.duration days: a start on the
            // 1st with duration 2 ends on the 3rd.
            val includedEnd = start.plusDays(includedNights.toLong())

            val includedNightPrice = LocalPrice(
                value = 0f,
                currencyCode = booking.extraNightsPrice.currencyCode
            )
            val includedNightsInfo =
                PriceBreakDownInfo.IncludedNightsInfo(includedNights, includedStart, includedEnd, includedNightPrice)

            val durationNights = daysDifference(start, end)
            val extraPrice = booking.extraNightsPrice
            // The extra section depends only on a non-zero extra-night price, not on the night
            // count.
            val extraNightsInfo = if (extraPrice.value != 0f) {
                // Extra nights follow straight after the included ones: if daysDifference gives 4
                // and duration is 2, that is 2 nights, from the 3rd to the 5th.
                val extraNights = durationNights - includedNights
                val extraStart = includedEnd
                val extraEnd = includedEnd.plusDays(extraNights.toLong())

                PriceBreakDownInfo.ExtraNightsInfo(extraNights, extraStart, extraEnd, extraPrice)
            } else {
                null
            }

            val plus = activity.product
            val plusPrice = plus?.price
            // There is no plus section when the activity has no product or the product has no
            // price.
            val plusInfo = plusPrice?.run { PriceBreakDownInfo.PlusInfo(this) }

            // extraPrice is added even when the extra section is omitted, in which case its value
            // is zero.
            val totalPrice = plusPrice.plusIfSameCurrency(extraPrice)
            // The total carries the people count and the whole stay length from daysDifference.
            val totalInfo = PriceBreakDownInfo.TotalInfo(totalPrice, count, durationNights)

            PriceBreakdownState(
                title = activity.basicInfo?.name ?: "",

                includedNights = includedNightsInfo,
                extraNights = extraNightsInfo,

                plus = plusInfo,
                total = totalInfo
            )
        }
            ?: PriceBreakdownState(
                title = activity.basicInfo?.name ?: ""
            )
    }
    //endregion

    private fun updateState(state: PriceBreakdownState) {
        // The field is set before emitting, so it matches what observers receive.
        this.state = state
        stateData.emit(state)
    }
}
