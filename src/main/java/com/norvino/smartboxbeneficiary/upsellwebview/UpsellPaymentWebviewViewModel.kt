/*
 * Runs the payment webview step of an upsell booking. At construction it starts a countdown whose
 * warning and expiry events are exposed through closeCauseData. Each store update refreshes the
 * current box. When the webview closes on its redirect URL, it either fetches booking details and,
 * on success, stores a booked box and navigates to the booking update, or ends the booking
 * process. Back presses, from the webview or a throttled button, become one-shot backwardEvents.
 * Every redirect path reads _boxData, so updateState must have supplied a box before a redirect
 * can do anything.
 */
package com.norvino.smartboxbeneficiary.upsellwebview

import android.app.Application
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.errors.AppErrorFactory
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.LocalBookingDetails
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event.UpsellBookingFailed
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher.dispatchAction
import com.norvino.smartboxbeneficiary.booking.util.keepOnlySelectedAvailabilities
import com.norvino.smartboxbeneficiary.mapper.statusAsEnum
import com.norvino.smartboxbeneficiary.mapper.upsellStatusAsEnum
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull3
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.getOgoneWebviewCountdownAlertTimerDuration
import com.norvino.smartboxbeneficiary.util.getOgoneWebviewCountdownTotalTimerDuration
import com.norvino.smartboxbeneficiary.livedata.reset
import com.norvino.smartboxbeneficiary.util.rx.throttle
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.CancellationPolicyInfo
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.CountDownTimeManager
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimeManagerEvent
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

class UpsellPaymentWebviewViewModel(
    application: Application,
    val fullActivityId: FullActivityId,
    val currentActivityBooking: CurrentActivityBooking,
    timeMillis: Long = System.currentTimeMillis()
) : WebviewViewModel(application) {

    /**
     * Deadline is the construction time plus the configured total duration, which is in seconds.
     * For example, timeMillis 1,000,000 and 600 s give 1,600,000 ms.
     */
    private val endTimeMillis: Long = timeMillis + TimeUnit.MILLISECONDS.convert(
        RemoteConfiguration.getOgoneWebviewCountdownTotalTimerDuration(),
        TimeUnit.SECONDS
    )
    /**
     * Warning moment is the deadline minus the configured alert seconds. With the example above
     * and 60 s, it is 1,540,000 ms. An alert longer than the total puts it before timeMillis.
     */
    private val warningTimeMillis: Long = endTimeMillis - TimeUnit.MILLISECONDS.convert(
        RemoteConfiguration.getOgoneWebviewCountdownAlertTimerDuration(),
        TimeUnit.SECONDS
    )
    private val activityService: ActivityDataSource by getApplication<Application>().inject()
    private val voucherService: BoxActivityRepository by getApplication<Application>().inject()

    /**
     * Set only by updateCurrentBox. It is read by onClose, retrieveBookingFromRedirect and
     * cancelBooking.
     */
    private val _boxData = MutableLiveData<Box>()

    /**
     * A plus activity looks the activity up by fullActivityId.activityId in the voucher repository.
     * Otherwise, or when that lookup returns null, it uses the activity service with the booking's
     * activityId. This must stay below the injected services it reads.
     */
    val activityData: LiveData<BoxActivity?> =
        (fullActivityId.plusProductId?.let { voucherService.getActivity(fullActivityId.activityId)?.let { MutableLiveData<BoxActivity?>(it) } })
            ?: activityService.getActivity(currentActivityBooking.activityId)

    /**
     * SingleLiveEvent, so each back press reaches an observer once.
     */
    private val backwardEvent = SingleLiveEvent<Unit>()
    /**
     * Filled with postValue, so countdown events may arrive from any thread.
     */
    private val _closeCauseData = MutableLiveData<TimeManagerEvent>()
    private val voucherManager: BoxService by getApplication<Application>().inject()
    private val eventBus: AnalyticsManager by getApplication<Application>().inject()
    /**
     * Created during construction, so it relies on endTimeMillis, warningTimeMillis and the
     * inherited disposables being set already. It subscribes before calling start. It is nullable
     * so onCleared can stop it and drop the reference.
     */
    private var countDownTimeManager: CountDownTimeManager? = CountDownTimeManager().apply {
        getEvents()
            .subscribe(
                Consumer { _closeCauseData.postValue(it) },
                Consumer {
                    Logger.logDebugWithThrowable(
                        "UpsellPaymentWebviewViewModel",
                        "There was an error receiving events from count down",
                        it
                    )
                }
            )
            .addTo(disposables)

        start(endTimeMillis, warningTimeMillis)
    }

    val boxData: LiveData<Box>
        get() = _boxData

    val closeCauseData: LiveData<TimeManagerEvent>
        get() = _closeCauseData

    val backwardEvents: LiveData<Unit>
        get() = backwardEvent

    /**
     * For a redirect: a non-plus activity fetches details for fullActivityId.voucherId. A plus
     * activity with a voucherId query parameter fetches details for that id. A plus activity
     * without one ends the booking, or returns silently if no box is known yet. Back press becomes
     * a backward event, and every other reason goes to the parent.
     */
    override fun onClose(closeCause: WebviewCloseReason, url: String) {
        when (closeCause) {
            WebviewCloseReason.REDIRECT_URL -> {
                if (fullActivityId.plusProductId == null) {
                    retrieveBookingFromRedirect()
                } else if (parseVoucherId(url) != null) {
                    retrieveBookingFromRedirect(parseVoucherId(url)!!)
                } else {
                    finishBookingProcess(_boxData.value ?: return)
                }
            }
            WebviewCloseReason.BACK_PRESS -> onBackPressed()
            else -> super.onClose(closeCause, url)
        }
    }

    fun onBackPressed() {
        backwardEvent.call()
    }

    /**
     * Clicks go through throttle() before triggering onBackPressed. The subscription is kept in
     * disposables.
     */
    fun bindBackwardButton(backwardButton: Observable<Unit>) {
        backwardButton.throttle()
            .subscribe(
                Consumer { onBackPressed() },
                Consumer {
                    Logger.logDebugWithThrowable(
                        "UpsellPaymentWebviewViewModel",
                        "There was an error on backwardButton click",
                        it
                    )
                }
            )
            .addTo(disposables)
    }

    /**
     * Needs the current box, the activity's partner id and the experience id of the box's current
     * booking. If any of them is null, no request is made. A BOOKING_SUCCESS status applies the
     * details. Any other status sends an UpsellBookingFailed analytics event and ends the booking
     * process. A request error is logged and dispatched as a global error under error_title.
     */
    private fun retrieveBookingFromRedirect(voucherId: String = fullActivityId.voucherId) {
        val box = _boxData.value
        val activity = activityData.value
        val providerId = activity?.basicInfo?.partner?.id
        val experienceId = box?.currentActivityBooking?.experienceId

        ifAllNotNull3(box, providerId, experienceId) { currentBox, pId, expId ->
            voucherManager.getBookingDetails(voucherId, pId, expId)
                .subscribe(
                    Consumer { details ->
                        val upsellBookingStatus = details.upsellStatusAsEnum()

                        if (upsellBookingStatus == BoxBookingDetails.UpsellBookingStatus.BOOKING_SUCCESS) {
                            applyBookingDetails(details, currentBox)
                        } else {
                            eventBus.bindComponent(
                                UpsellBookingFailed(
                                    fullActivityId.voucherId,
                                    currentActivityBooking,
                                    details.status
                                )
                            )
                            finishBookingProcess(currentBox)
                        }
                    },
                    Consumer {
                        Logger.logDebugWithThrowable(
                            "UpsellPaymentWebviewViewModel",
                            "There was an error on retrieve booking details from redirect URL.",
                            it
                        )

                        val appError = AppErrorFactory.toAppError(it, R.string.error_title)
                        dispatchAction(GlobalActions.SetError(appError))
                    }
                )
                .addTo(disposables)
        }
    }

    /**
     * The store action is dispatched first, then navigation happens with the voucher id.
     */
    private fun finishBookingProcess(box: Box) {
        dispatchAction(BoxesActions.FinishBookingProcess(box))
        eventEmitter.setScreenEvent(NavigationDestination.NamedPair(fullActivityId.voucherId))
    }

    /**
     * The cancellation policy is derived from the returned cancellability, deadline and start
     * date. The booking keeps every other field of currentActivityBooking.
     */
    private fun applyBookingDetails(details: LocalBookingDetails, box: Box) {
        val cancellationInfo = CancellationPolicyInfo.from(
            details.isCancellable,
            details.cancellableUntilDate,
            details.dateFrom
        )

        val newBooking = currentActivityBooking.copy(
            bookingStatus = details.statusAsEnum(),
            dateFrom = details.dateFrom,
            cancellationPolicyInfo = cancellationInfo
        )
        // The box is stored as booked with the new booking. Navigation then receives the booking
        // reduced to its selected availabilities.
        dispatchAction(BoxesActions.UpdateBox(box.copy(isBooked = true, currentActivityBooking = newBooking)))
        eventEmitter.setScreenEvent(
            NavigationDestination.BookingUpdate(
                fullActivityId,
                newBooking.keepOnlySelectedAvailabilities()
            )
        )
    }

    /**
     * Looks the box up by voucher id in the new state. If it is not found, the previous _boxData
     * value stays, and the warning log prints nulls.
     */
    private fun updateCurrentBox(state: NorvinoState) {
        val box = state.boxes.getBox(fullActivityId.voucherId)
            ?: state.boxes.getBox(fullActivityId.voucherId)

        Logger.logWarning(
            "UpsellPaymentWebviewViewModel",
            "updateCurrentBox ${box?.voucherId} - ${box?.name}: ${box?.filter?.name},${box?.date} -> ${box?.totalExperienceCount}"
        )

        box?.let { _boxData.reset(it) }
    }

    fun navigateToNextStep() {
        eventEmitter.setScreenEvent(NavigationDestination.Transition())
    }

    /**
     * Does nothing until a box is known. Unlike finishBookingProcess, it navigates with NamedPair
     * without a voucher id.
     */
    fun cancelBooking() {
        val box = _boxData.value
        if (box != null) {
            dispatchAction(BoxesActions.FinishBookingProcess(box))
            eventEmitter.setScreenEvent(NavigationDestination.NamedPair())
        }
    }

    /**
     * Only logs. Nothing is read from the bundle.
     */
    override fun restoreInstanceState(bundle: Bundle?) {
        Logger.logVerbose("UpsellPaymentWebviewViewModel", "restoreInstanceState")
    }

    /**
     * Only logs. Nothing is written to the bundle.
     */
    override fun saveInstanceState(bundle: Bundle?) {
        Logger.logVerbose("UpsellPaymentWebviewViewModel", "saveInstanceState")
    }

    /**
     * The box is refreshed before the parent handles the same state.
     */
    override fun updateState(state: NorvinoState) {
        updateCurrentBox(state)
        super.updateState(state)
    }

    /**
     * Stops the countdown so it emits no further close events, then drops the reference.
     */
    override fun onCleared() {
        super.onCleared()
        countDownTimeManager?.stop()
        countDownTimeManager = null
    }

    companion object {

        fun parseVoucherId(url: String): String? = Uri.parse(url)
            .getQueryParameter("voucherId")
            ?.takeIf { it.isNotBlank() }
    }
}
