/*
 * Backs the summary screen shown after an upsell booking, turning store state, the booked activity
 * and the booking into LiveData for the view. Store updates arrive through updateState and fill
 * currentBoxLive, which yields the box's booking; combinedLiveData zips that booking with the
 * activity and publishes a date availability status as a side effect. lifecycleSignals builds the
 * cancellation policy from the booking's own data, or else requests booking details from the box
 * service. bindClicks turns close and policy clicks into store actions and navigation. The mapped
 * LiveData only run their lambdas while observed, so the view must observe combinedLiveData and
 * lifecycleSignals for those side effects to happen.
 */
package com.norvino.smartboxbeneficiary.upsellsummary

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.smartboxbeneficiary.booking.util.calculateAvailabilityStatus
import com.norvino.smartboxbeneficiary.util.zipLatest
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull3
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.filter
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.isPushNotificationsFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.livedata.set
import com.norvino.smartboxbeneficiary.util.rx.delayAtLeast
import com.norvino.smartboxbeneficiary.util.rx.throttle as throttleUnit
import com.norvino.smartboxbeneficiary.util.getBoxWithBookingUpdated
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesRepository
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event.UpsellBookingCompleted
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination.NamedPair
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination.VoucherDetails2
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.CancellationPolicyInfo
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDateTime

/**
 * The cancellable argument is only a starting value; setCancellable can replace it later.
 */
class UpsellSummaryDetailsViewModel(
    application: Application,
    private val fullActivityId: FullActivityId,
    private val currentBooking: CurrentActivityBooking,
    cancellable: Boolean
) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * Kept mutable because setCancellable rewrites it, and the combinedLiveData mapping reads the
     * latest value each time it runs.
     */
    private var cancellable: Boolean = cancellable
    /**
     * Read only in publishActivityEvent, to mark the tracked booking as favourite or not.
     */
    private val availabilityService: FavouritesRepository by getApplication<Application>().inject()
    private val activityService: BoxActivityRepository by getApplication<Application>().inject()
    private val voucherManager: BoxService by getApplication<Application>().inject()
    private val bookingService: ActivityDataSource by getApplication<Application>().inject()
    private val eventBus: AnalyticsManager by getApplication<Application>().inject()

    /**
     * Registered through addBehaviour in init, before anything else runs.
     */
    private val disposables2 = ConnectivityBehaviour()

    /**
     * Filled only by updateState, so it stays empty until the first store state arrives.
     */
    private val currentBoxLive = MutableLiveData<Box>()

    // Plus bookings look the activity up first; otherwise, or when nothing is found, the booked activity is loaded.
    private val boxActivityLive: LiveData<BoxActivity?> =
        fullActivityId.plusProductId?.let { activityService.getActivity(fullActivityId.activityId)?.let { MutableLiveData<BoxActivity?>(it) } }
            ?: bookingService.getActivity(currentBooking.activityId)

    /**
     * The filter passes only boxes that carry a booking, so this emits the box's latest booking
     * and skips boxes without one.
     */
    private val currentActivityBookingLive = Transformations.map(
        currentBoxLive.filter { box -> box?.currentActivityBooking != null }
    ) { box -> box?.currentActivityBooking }
    private val dateAvailabilityStatusEvent = SingleLiveEvent<DateAvailability.Status>()
    val dateAvailabilityStatus: LiveData<DateAvailability.Status>
        get() = dateAvailabilityStatusEvent.distinctUntilChanged()
    /**
     * Each zipped pair passes through unchanged; the status comes from the constructor's booking,
     * not from the zipped one.
     */
    val combinedLiveData: LiveData<Pair<BoxActivity?, CurrentActivityBooking?>> =
        Transformations.map(
            zipLatest(boxActivityLive.distinctUntilChanged(), currentActivityBookingLive.distinctUntilChanged())
        ) {
            updateDateAvailability(this.cancellable, currentBooking.calculateAvailabilityStatus())
            it
        }
    /**
     * Starts as null, so policy clicks do nothing until lifecycleSignals has set a policy.
     */
    private val cancellationPolicyLive = MutableLiveData<CancellationPolicyInfo?>().apply { value = null }
    val cancellationPolicy: LiveData<CancellationPolicyInfo?>
        get() = cancellationPolicyLive

    /**
     * The completed-booking analytics event is sent once, when the view model is created.
     */
    init {
        addBehaviour(disposables2)
        publishActivityEvent()
    }

    /**
     * Both streams are merged into one subscription and throttled together. An error is only
     * logged, and the subscription is added to disposables.
     */
    fun bindClicks(closeButtonClick: Observable<Unit>, cancellationPolicyClick: Observable<Unit>) {

        val action1 = closeButtonClick.map { UpsellSummaryCompanion.Action.CloseClicked }
        val action2 = cancellationPolicyClick.map { UpsellSummaryCompanion.Action.CancellationPolicyClicked }

        Observable.mergeArray(action1, action2)
            .throttleUnit()
            .subscribe({ action ->
                when (action) {
                    is UpsellSummaryCompanion.Action.CloseClicked -> openHomepage()
                    is UpsellSummaryCompanion.Action.CancellationPolicyClicked -> {
                        // A click is ignored while no policy exists; otherwise the voucher details
                        // screen opens with the policy's fee.
                        cancellationPolicyLive.value?.let {
                            eventEmitter.setScreenEvent(
                                VoucherDetails2(fullActivityId.voucherId, fullActivityId.activityId, it.cancellationFee)
                            )
                        }
                    }
                }
            },
                {
                    Logger.logVerbose("UpsellSummaryDetails", "Something went wrong while merging the clicks in UpsellSummaryDetails bind clicks method.")
                }
            ).addTo(disposables)
    }

    /**
     * Emits Unit; its real work is setting cancellationPolicyLive. The booking's own policy is
     * used when it has an until-date or a fee above zero, e.g. fee 15 and no date goes to the fee
     * branch. Otherwise booking details are fetched.
     */
    val lifecycleSignals: LiveData<Unit> = Transformations.map(
        zipLatest(boxActivityLive, currentActivityBookingLive)
    ) { (activity, booking) ->
        booking?.cancellationPolicyInfo?.takeIf {
            it.cancellableUntilDate != null || it.cancellationFee > 0
        }?.let {
            updateCancellationPolicyInfo(it.cancellable, it.cancellableUntilDate, it.cancellationFee, booking.dateFrom)
        } ?: run {
            // Plus bookings prefer the voucher id from the booking's plus product information and
            // fall back to the id passed in.
            val voucherId: String? = if (fullActivityId.plusProductId != null) {
                booking?.plusProductInformation?.voucherId ?: fullActivityId.voucherId
            } else {
                fullActivityId.voucherId
            }
            val partnerId: String? = activity?.basicInfo?.partner?.id
            // The request is made only when voucher, partner and experience ids are all known;
            // otherwise the policy keeps its current value.
            ifAllNotNull3(voucherId, partnerId, booking?.experienceId) { finalVoucherId, finalPartnerId, finalExperienceId ->
                voucherManager.getBookingDetails(finalVoucherId, finalPartnerId, finalExperienceId)
                    .delayAtLeast(2000L)
                    .subscribe(
                        { localBookingDetails ->
                            updateCancellationPolicyInfo(localBookingDetails.isCancellable,
                                localBookingDetails.cancellableUntilDate,
                                dateFrom = localBookingDetails.dateFrom)
                        },
                        { throwable ->
                            Logger.logDebugWithThrowable("UpsellSummaryDetails", "There was an issue requesting experience details", throwable)
                            // On failure the policy becomes a non-cancellable
                            // CancellationPolicyInfo, so the screen still gets a value.
                            updateCancellationPolicyInfo(false)
                        }
                    ).addTo(disposables)
            }
        }
        Unit
    }

    fun onHomepageRequested() {
        openHomepage()
    }

    /**
     * Stores the flag and re-evaluates the status at once, without waiting for combinedLiveData to
     * emit.
     */
    fun setCancellable(value: Boolean) {
        cancellable = value
        updateDateAvailability(value, currentBooking.calculateAvailabilityStatus())
    }

    override fun updateState(newState: NorvinoState) {
        // Falls back to the current box when the voucher is not found; if neither exists,
        // currentBoxLive keeps its previous box.
        val box = newState.boxes.getBox(fullActivityId.voucherId) ?: newState.boxes.getCurrentBox()
        box?.let { setCurrentBox(it) }
        super.updateState(newState)
    }

    override fun restoreInstanceState(bundle: Bundle?) {}
    override fun saveInstanceState(bundle: Bundle?) {}

    private fun updateDateAvailability(cancellable: Boolean, status: DateAvailability.Status?) {
        // A status is emitted only with the push notifications toggle on and a non-cancellable
        // booking; a null status is dropped.
        if (RemoteConfiguration.isPushNotificationsFeatureToggleEnabled() && !cancellable) {
            status?.let { dateAvailabilityStatusEvent.value = status }
        }
    }

    private fun openHomepage() {
        Logger.logVerbose("UpsellSummaryDetails", "openHomepage")
        // Does nothing before the store has supplied a box.
        val currentBox = currentBoxLive.value ?: return

        // Plus bookings finish with the box as it is and navigate with its voucher id.
        if (fullActivityId.plusProductId != null) {
            StoreDispatcher.dispatchAction(BoxesActions.FinishBookingProcess(currentBox))
            eventEmitter.setScreenEvent(NamedPair(currentBox.voucherId))
        } else {
            // Prefers the booking from the store box and falls back to the constructor's booking.
            with(currentActivityBookingLive.value ?: currentBooking) {
                val activityBooking = this
                val boxActivity = boxActivityLive.value
                val activityDate = checkOutDate
                // The box is updated and the booking finished only once the activity has loaded;
                // navigation happens either way.
                boxActivity?.let {
                    val updatedBox = currentBox.getBoxWithBookingUpdated(boxActivity, activityBooking, activityDate)
                    Logger.logVerbose("UpsellSummaryDetails", "goToHomepage updatedBox($updatedBox)")
                    StoreDispatcher.dispatchAction(BoxesActions.FinishBookingProcess(updatedBox))
                }
                eventEmitter.setScreenEvent(NamedPair())
            }
        }
    }

    private fun publishActivityEvent() {
        with(currentBooking) {
            // Only bookings with a price above zero are tracked.
            if (price.value > 0f) {
                val isFavourite = availabilityService.isFavourite(fullActivityId.activityId)
                eventBus.bindComponent(
                    UpsellBookingCompleted(fullActivityId.voucherId, this, isFavourite)
                )
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun updateCancellationPolicyInfo(
        cancellable: Boolean,
        cancellableUntilDate: LocalDateTime? = null,
        cancellationFee: Float = 0f,
        dateFrom: LocalDateTime? = null
    ) {
        // Dates take precedence over the fee: an until-date plus a start date builds from dates
        // even when the fee is above zero. A fee or date without a start date falls to the
        // non-cancellable else branch.
        when {
            cancellableUntilDate != null && dateFrom != null -> {
                cancellationPolicyLive.set(CancellationPolicyInfo.fromDates(cancellable, cancellableUntilDate, dateFrom))
            }
            cancellationFee > 0 && dateFrom != null -> {
                cancellationPolicyLive.set(CancellationPolicyInfo.fromFee(cancellable, cancellationFee, dateFrom))
            }
            else -> cancellationPolicyLive.set(CancellationPolicyInfo(false))
        }
    }

    private fun setCurrentBox(box: Box) = currentBoxLive.set(box)

    /**
     * Actions that bindClicks maps the raw click streams to before handling them.
     */
    companion object UpsellSummaryCompanion {
        sealed class Action {
            object CancellationPolicyClicked : Action()
            object CloseClicked : Action()
        }
    }
}
