/*
 * Holds the detail state of one upcoming booked experience and turns the user's clicks on it into
 * analytics events and navigation events. updateState finds the box for voucherId in each new app
 * state and pushes it into currentBox, and the booking, tracking and cancellability LiveData all
 * derive from that box. bindClicks merges the view's click streams into one subscription that
 * sends each click to a private handler. Each handler reads the latest booking value and does
 * nothing when no booking has arrived yet. Navigation goes out only through eventEmitter, and
 * subscriptions are tied to disposables.
 */
package com.norvino.smartboxbeneficiary.boxdetails.state

import android.app.Application
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.smartboxbeneficiary.booking.util.describeOrUnknown
import com.norvino.smartboxbeneficiary.util.rx.throttle
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.system.tracking.actions.BoxPassClick
import com.norvino.smartboxbeneficiary.system.tracking.actions.UpcomingExperienceViewed
import com.norvino.smartboxbeneficiary.system.tracking.event.PartnerCallClick
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.Utils
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.distinctUntilChangedBy
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.map
import com.norvino.smartboxbeneficiary.livedata.update
import com.norvino.smartboxbeneficiary.views.activitymap.model.ActivityMapParameters
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewEndpointProvider
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDateTime

class UpcomingExperienceDetailViewModel(application: Application, var voucherId: String, val currentScreenName: String) :
    BaseNorvinoBehaviourViewModel(application) {
    /**
     * Resolved lazily from Koin on first use, so the service is looked up only when an event is
     * actually sent.
     */
    private val service: AnalyticsManager by application.inject()
    private val currentBox = MutableLiveData<Box>()

    val booking: LiveData<BoxBookingDetails?> = Transformations.map(currentBox) { box ->
        box?.booking
    }

    // Only notify the tracking system the user viewed the details view once voucher details are available.
    val bookingRequest: LiveData<Unit> =
        Transformations.map(currentBox.distinctUntilChangedBy { it?.booking?.experienceName }) { box ->
            box?.booking?.let { booking ->
                val experienceName = booking.experienceName.orEmpty()
                // Uses a fallback description when the booking's package type cannot be described,
                // so the event always carries a value.
                val packageType = describeOrUnknown(booking)
                val arrivalDate = booking.dateFrom?.toLocalDate()
                val event =
                    UpcomingExperienceViewed(
                        box.productId,
                        experienceName,
                        packageType,
                        arrivalDate
                    )
                // Because LiveData transformations run only while observed, this event is sent
                // only if the view observes bookingRequest.
                service.bindComponent(event)
            }
            Unit
        }

    // Emits true if now is not after the box cancellation date time.
    val isCancellable: LiveData<Boolean> = Transformations.map(booking.map { it?.cancellableUntilDate }
        .distinctUntilChanged()) {
            // Logs the deadline and the current time each time the value is recomputed, to help
            // when checking cancellability.
            Logger.logWarning("UpcomingExperienceDetailViewModel", "isCancellable cancellationDateTime($it) now(${LocalDateTime.now()})")
            // The check runs only when a new date is emitted, not as time passes. With a deadline
            // of 10:00 it gives true at 09:59 and at exactly 10:00, and false at 10:01. A null
            // date gives false.
            it?.let { !LocalDateTime.now().isAfter(it) } ?: false
        }

    /**
     * Must be declared before the init block, because Kotlin runs initializers in order and
     * addBehaviour would otherwise receive an uninitialized field.
     */
    private val loadingState = ConnectivityBehaviour()

    init {
        addBehaviour(loadingState)
    }

    /**
     * The getter rebuilds the distinct chain on every read, so callers should read it once and
     * observe that result.
     */
    val isConnected: LiveData<Boolean>
        get() = loadingState.connected.distinctUntilChanged()

    fun navigateBack() {
        eventEmitter.setScreenEvent(NavigationDestination.NamedPair())
    }

    fun bindClicks(
        directionsClick: Observable<Unit>,
        callPartnerClick: Observable<Unit>,
        passClick: Observable<Unit>,
        cancellationActionButtonClick: Observable<Unit>,
        cancellationPolicyClick: Observable<Unit>,
        cancellationActionPolicyClick: Observable<Unit>,
        openToFullScreenMapClick: Observable<Unit>,
        onNext: () -> Unit
    ) {
        // The routing is directions to map directions, call partner to dialling, pass to the
        // voucher screen, action button to the cancellation policy web page, both policy clicks to
        // the refund screen, and the full screen map to the activity map.
        Observable.merge(
            listOf(
                directionsClick.map { BoxDetailsState.Idle },
                callPartnerClick.map { BoxDetailsState.Loading },
                passClick.map { BoxDetailsState.Failed },
                cancellationActionButtonClick.map { BoxDetailsState.Success },
                cancellationPolicyClick.map { BoxDetailsState.Empty },
                cancellationActionPolicyClick.map { BoxDetailsState.Empty },
                openToFullScreenMapClick.map {  BoxDetailsState.Cancelled}
            )
        )
            .doOnNext {
                // Runs before throttle, so the callback sees every click, including any that
                // throttle drops.
                onNext()
            }
            .throttle()
            .subscribe( {
                when (it) {
                    is BoxDetailsState.Idle -> {
                        openMapDirections()
                    }
                    is BoxDetailsState.Loading -> {
                        dialPartner()
                    }
                    is BoxDetailsState.Failed -> {
                        navigateAfterCancel(currentScreenName)
                    }
                    is BoxDetailsState.Success -> {
                        openCancellationPolicy()
                    }
                    is BoxDetailsState.Empty-> {
                        showRefundAmount()
                    }
                    is BoxDetailsState.Cancelled -> {
                        openActivityMap()
                    }
                }
            }, { error ->
                    Logger.logVerboseWithThrowable(
                        "UpcomingExperienceDetailViewModel",
                        "There was an error in the merge of directionsClick, callPartnerClick, passClick, cancellationActionButtonClick, cancellationPolicyClick, cancellationActionPolicyClick",
                        error
                    )
            }).addTo(disposables)
    }

    /**
     * The partner call event is tracked even when the partner has no phone number. A missing
     * partner id or product id is sent as an empty string.
     */
    private fun dialPartner() {
        booking.value?.let { bookingDetails ->
            val event = PartnerCallClick(
                voucherId,
                booking.value?.partnerId ?: "",
                currentBox.value?.productId ?:"",
                bookingDetails.activityId,
                AnalyticsScreen.UPCOMING_DETAILS
            )
            service.bindComponent(event)


            bookingDetails.partner?.phoneNumber?.let { phoneNumber ->
                Utils.dialPhone(appContext, phoneNumber)
            }
        }
    }

    /**
     * The screenName argument does not affect the result, which is always a pass click event
     * followed by navigation to the voucher.
     */
    private fun navigateAfterCancel(screenName: String) {
        service.bindComponent(BoxPassClick(currentBox.value?.productId, AnalyticsScreen.UPCOMING_DETAILS))
        eventEmitter.setScreenEvent(NavigationDestination.VoucherOnly(voucherId))
    }

    private fun showRefundAmount() {
        // Navigates only when a refund amount exists. The amount is converted to a Float before it
        // is handed to the refund destination.
        booking.value?.let {
            it.refundAmount?.toFloat()?.let { refundAmount ->
                eventEmitter.setScreenEvent(NavigationDestination.VoucherRefund(voucherId, null, refundAmount))
            }
        }
    }

    private fun openCancellationPolicy() {
        // url and external come from the resolved endpoint inside run, and the block's result is
        // the destination that is emitted.
        WebviewEndpointProvider.resolveEndpoint(WebviewEndpointProvider.Endpoint.USER_BOXES).run {
            val webviewConfig = WebviewConfig(url, overrideLoading = external)
            NavigationDestination.WebviewWithVoucher(webviewConfig, "CancellationPolicyWeb", voucherId)
        }.let {
            eventEmitter.setScreenEvent(it)
        }
    }

    private fun openMapDirections() {
        booking.value?.partner?.let { partner ->
            val link = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${partner.latitude},${partner.longitude}")
            NavigationDestination.DeepLink(link)
        }?.let { eventEmitter.setScreenEvent(it) }
    }

    /**
     * Public as well as click-driven. It navigates only when activity id, activity name and
     * partner are all non-null, while productId may be null.
     */
    fun openActivityMap() {
        booking.value?.let { booking ->
            val partnerId = booking.activityId
            val partnerName = booking.activityName
            val category = booking.partner
            if (partnerId != null && partnerName != null && category != null) {
                val productId = currentBox.value?.productId
                ActivityMapParameters(voucherId, partnerId, productId, partnerName, category)
            } else {
                null
            }
        }?.let { eventEmitter.setScreenEvent(NavigationDestination.ActivityMap(it)) }
    }

    /**
     * Only logs. Nothing is read from the bundle, so state after process death comes back only
     * through updateState.
     */
    override fun restoreInstanceState(bundle: Bundle?) {
        Logger.logWarning("UpcomingExperienceDetailViewModel", "restoreInstanceState")
    }

    /**
     * Only logs, and nothing is written to the bundle.
     */
    override fun saveInstanceState(bundle: Bundle?) {
        Logger.logWarning("UpcomingExperienceDetailViewModel", "saveInstanceState")
    }

    override fun updateState(newState: NorvinoState) {
        Logger.logWarning("UpcomingExperienceDetailViewModel", "updateState")
        // If the voucher's box is absent from the new state, currentBox keeps its previous value
        // rather than clearing.
        newState.boxes.getBox(voucherId)?.let { box -> currentBox.update(box) }
        super.updateState(newState)
    }
}
