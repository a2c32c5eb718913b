/*
 * Runs the payment step of an upsell booking: it builds the payment options from remote toggles,
 * tracks the chosen method and connectivity, and starts a booking request on Continue. Store
 * updates arrive through updateState, which mirrors the box for fullActivityId.voucherId into
 * currentBoxLiveData. From there, webviewUrl reacts to each new booking link by clearing it in the
 * store and opening the payment webview, and checkBookingCompleted ends the flow. The view must
 * call bindClicks and bindPaymentSelection and observe webviewUrl, since Transformations.map only
 * runs while observed; retrieveBookingDetails then checks the outcome.
 */
package com.norvino.smartboxbeneficiary.features.upsell.payment

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.upsell.payment.*
import com.norvino.smartboxbeneficiary.upsell.model.SelectedPaymentMethod
import com.norvino.smartboxbeneficiary.upsell.model.UpsellPaymentDetailsInfo
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activitybooking.ActivityBookingService
import com.norvino.smartboxbeneficiary.services.box.model.LocalMeansOfPayment
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.services.boxfilter.PlusActivitiesService
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event.PaymentMethodSelected
import com.norvino.smartboxbeneficiary.system.tracking.event.UpsellBookingFailed
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.booking.util.calculateTotalPrice
import com.norvino.smartboxbeneficiary.booking.util.keepOnlySelectedAvailabilities
import com.norvino.smartboxbeneficiary.mapper.statusAsEnum
import com.norvino.smartboxbeneficiary.mapper.upsellStatusAsEnum
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.distinctUntilChangedBy
import com.norvino.smartboxbeneficiary.util.formatCurrency
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.getUpsellRedirectUrl
import com.norvino.smartboxbeneficiary.util.isMastercardPaymentMethodToggleEnabled
import com.norvino.smartboxbeneficiary.util.isPaypalPaymentMethodToggleEnabled
import com.norvino.smartboxbeneficiary.util.isVisaPaymentMethodToggleEnabled
import com.norvino.smartboxbeneficiary.livedata.LiveDataUtils
import com.norvino.smartboxbeneficiary.util.zipAny
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull3
import com.norvino.smartboxbeneficiary.box.view.throttleClicks
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewholders.PaymentOptionHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.pricebreakdown.models.PriceBreakdownFragmentParameters
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.CancellationPolicyInfo
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import com.norvino.smartboxbeneficiary.views.webview.utils.UpsellWebviewConfig
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewEndpointProvider
import com.norvino.smartboxbeneficiary.views.widget.sourcebox.SourceBoxInfoBottomSheetParameters
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.Subject
import org.koin.android.ext.android.inject

/**
 * Payment step of an upsell booking. The constructor booking is the fallback whenever the box for
 * fullActivityId.voucherId is not yet in the store.
 */
class UpsellPaymentViewModel(
    application: Application,
    val fullActivityId: FullActivityId,
    val currentActivityBooking: CurrentActivityBooking
) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * Click kinds that bindClicks merges into one stream, so a single throttled subscriber can
     * switch on which button was pressed.
     */
    companion object ClickEvents {
        sealed class ClickEvent {
            object ContinueClicked : ClickEvent()
            object PriceBreakdownClicked : ClickEvent()
        }
    }

    /**
     * Remembers that finishBookingProcess already ran; it is only ever set to true, so it stops
     * the store from finishing the same booking twice.
     */
    private var bookingCompleted: Boolean = false
    /**
     * Latest box from the store for fullActivityId.voucherId, or null when the store has none;
     * several methods fall back to the constructor booking in that case.
     */
    private val currentBoxLiveData: MutableLiveData<Box?> = MutableLiveData()
    private val paymentOptionsLiveData: MutableLiveData<List<UpsellPaymentDetailsInfo>> = MutableLiveData()
    private val selectedPaymentMethodLiveData: MutableLiveData<SelectedPaymentMethod> = MutableLiveData()
    private val priceTextLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * One-shot events, so a configuration change does not reopen the price breakdown or source box
     * sheet.
     */
    private val priceBreakdownEvent: SingleLiveEvent<PriceBreakdownFragmentParameters> = SingleLiveEvent()
    private val sourceBoxInfoEvent: SingleLiveEvent<SourceBoxInfoBottomSheetParameters> = SingleLiveEvent()
    /**
     * Registered with the base class in init through addBehaviour, which is where its connected
     * value comes from.
     */
    private val connectivityBehaviour = ConnectivityBehaviour()

    val connected: LiveData<Boolean>
        get() = connectivityBehaviour.connected.distinctUntilChanged()

    val paymentOptions: LiveData<List<UpsellPaymentDetailsInfo>>
        get() = paymentOptionsLiveData.distinctUntilChanged()

    val selectedPaymentMethod: LiveData<SelectedPaymentMethod>
        get() = selectedPaymentMethodLiveData.distinctUntilChanged()

    // Ready once a payment method is selected and the device is online
    val isPaymentReady: LiveData<Boolean> = Transformations.map(
        zipAny(
            selectedPaymentMethodLiveData.distinctUntilChanged(),
            connected.distinctUntilChanged()
        )
    ) {
        // The zipped pair may carry nulls until both sources have emitted, hence the null checks;
        // e.g. Visa selected but no connectivity value yet gives false.
        val isValid = it.first?.paymentMethod != null

        val isConnected = it.second ?: false

        return@map isValid && isConnected
    }

    // Handles each new booking link set on the current box
    val webviewUrl = Transformations.map(currentBoxLiveData.distinctUntilChangedBy { it?.currentActivityBooking?.bookingLink }) {
        return@map it?.currentActivityBooking?.bookingLink?.let { url -> handleBookingLink(url) }
    }

    val priceBreakdownParameters: LiveData<PriceBreakdownFragmentParameters>
        get() = priceBreakdownEvent

    val sourceBoxInfo: SingleLiveEvent<SourceBoxInfoBottomSheetParameters>
        get() = sourceBoxInfoEvent

    val priceText: LiveData<String>
        get() = priceTextLiveData

    /**
     * Lazy Koin injections from the application scope, resolved on first use.
     */
    private val boxActivityRepository: BoxActivityRepository by getApplication<Application>().inject()


    private val plusActivitiesService: PlusActivitiesService by getApplication<Application>().inject()

    /**
     * Asks the booking service for the booking's details and acts only on an upsell success; any
     * other status is sent to analytics as a failed upsell booking, and request errors are only
     * logged.
     */
    private fun retrieveBookingDetailsForBox() {
        ifAllNotNull2(currentBoxLiveData.value, currentActivityBooking) { box, activityBooking ->
            bookingManager.getActivityBookingDetails(box, activityBooking)
                .subscribe(
                    {
                        val bookingStatus = it.upsellStatusAsEnum()
                        if (bookingStatus == BoxBookingDetails.UpsellBookingStatus.BOOKING_SUCCESS) {
                            val cancellationPolicyInfo = CancellationPolicyInfo.create(
                                it.isCancellable,
                                it.cancellableUntilDate,
                                it.dateFrom
                            )

                            // Built from the constructor booking, not the store one, with the
                            // server status and the cancellation policy derived from the details.
                            val activityCurrentBooking = currentActivityBooking.copy(bookingStatus = it.statusAsEnum(), cancellationPolicyInfo = cancellationPolicyInfo)

                            // Marks the stored box as booked before navigating, so the next screen
                            // reads the updated box from the store.
                            StoreDispatcher.dispatchAction(BoxesActions.UpdateBox(box.copy(isBooked = true, currentActivityBooking = activityCurrentBooking)))

                            emitBookingUpdate(activityCurrentBooking.keepOnlySelectedAvailabilities())
                        } else {
                            analyticsManager.bindComponent(UpsellBookingFailed(fullActivityId.voucherId, currentActivityBooking, it.status))
                        }

                    },
                    {
                        Logger.logDebugWithThrowable(
                            "UpsellPaymentViewModel",
                            "There was an error on retrieve booking details.",
                            it
                        )
                    }
                )
                .addTo(disposables)
        }
    }

    /**
     * Reaches down to the API value of the chosen method; null when nothing is selected.
     */
    private fun selectedPaymentMethodValue(): String? {
        return selectedPaymentMethodLiveData.value?.paymentMethod?.APIParameterValue?.paymentMethod?.value
    }

    private fun emitBookingUpdate(currentActivityBooking: CurrentActivityBooking) {
        eventEmitter.setScreenEvent(NavigationDestination.BookingUpdate(fullActivityId, currentActivityBooking))
    }

    /**
     * Prefers the booking from the store box and falls back to the constructor booking when the
     * store has no box or no booking.
     */
    private fun handleBookingLink(bookingUrl: String) {
        val activityCurrentBooking = currentBoxLiveData.value?.currentActivityBooking
            ?: currentActivityBooking
        // Store the box with its booking link cleared
        val bookingWithoutLink = activityCurrentBooking.copy(
            bookingLink = null
        )
        // When the store has no box, nothing is dispatched here and the link stays in place only
        // in the constructor booking.
        val box = currentBoxLiveData.value?.copy(
            currentActivityBooking = bookingWithoutLink
        )
        if (box != null) {
            StoreDispatcher.dispatchAction(BoxesActions.UpdateBox(box))
        }

        // Resolves the external payment endpoint for the given booking URL; its url and external
        // flag go into the webview config with the redirect URL from remote configuration.
        val endPoint =
            WebviewEndpointProvider.resolveEndpoint(WebviewEndpointProvider.Endpoint.OGONE_UPSELL, bookingUrl)

        // get upsell redirect URL from RemoteConfiguration
        val upsellRedirectUrl = RemoteConfiguration.getUpsellRedirectUrl()

        val webviewConfig = UpsellWebviewConfig(endPoint.url, endPoint.external, upsellRedirectUrl = upsellRedirectUrl)

        // The saved booking carries the chosen payment method so later screens and store readers
        // know how it was paid; keepOnlySelectedAvailabilities trims availabilities for navigation
        // only.
        val currentActivityBookingWithPaymentMethod = bookingWithoutLink.copy(paymentMethod = selectedPaymentMethodValue())

        saveCurrentActivityBooking(currentActivityBookingWithPaymentMethod)

        eventEmitter
            .setScreenEvent(
                NavigationDestination.WebviewBooking(webviewConfig, fullActivityId, currentActivityBookingWithPaymentMethod.keepOnlySelectedAvailabilities())
            )

        // Ends the loading state that is meant to cover the payment URL request, now that the
        // webview is about to open.
        hideLoading()
    }

    private fun saveCurrentActivityBooking(currentActivityBooking: CurrentActivityBooking) {
        StoreDispatcher.dispatchAction(BoxesActions.SaveCurrentActivityBooking(fullActivityId.voucherId, currentActivityBooking))
    }

    /**
     * Dispatches the finish action, ends loading, then navigates to the voucher's named-pair
     * screen.
     */
    private fun finishBookingProcess(box: Box) {
        StoreDispatcher.dispatchAction(BoxesActions.FinishBookingProcess(box))
        hideLoading()
        eventEmitter.setScreenEvent(NavigationDestination.NamedPair(fullActivityId.voucherId))
    }

    init {
        addBehaviour(connectivityBehaviour)

        // Price is computed once from the constructor booking and formatted with the selected
        // locale; later store changes do not update it.
        priceTextLiveData.setValue(currentActivityBooking.calculateTotalPrice().formatCurrency(LocaleManager.selectedLocale))

        val paymentOptionsConfigured = mutableListOf<UpsellPaymentDetailsInfo>()

        val remoteConfiguration = RemoteConfiguration

        // Options are added in a fixed order, Visa, Mastercard, then PayPal, each only if its
        // toggle is on; with all toggles off the list is empty.
        if (remoteConfiguration.isVisaPaymentMethodToggleEnabled()) {
            paymentOptionsConfigured.add(UpsellPaymentDetailsInfo(LocalMeansOfPayment.Visa))
        }

        if (remoteConfiguration.isMastercardPaymentMethodToggleEnabled()) {
            paymentOptionsConfigured.add(UpsellPaymentDetailsInfo(LocalMeansOfPayment.Mastercard))
        }

        if (remoteConfiguration.isPaypalPaymentMethodToggleEnabled()) {
            paymentOptionsConfigured.add(UpsellPaymentDetailsInfo(LocalMeansOfPayment.Paypal))
        }

        paymentOptionsLiveData.setValue(paymentOptionsConfigured)
    }

    /**
     * Nothing goes into the bundle; the box is taken again from the store through updateState.
     */
    override fun restoreInstanceState(savedInstanceState: Bundle?) {
        /* nop */
    }

    override fun saveInstanceState(outState: Bundle?) {
        /* nop */
    }

    /**
     * Called for every new store state; the box lookup may return null, and that null is passed on
     * to both helpers.
     */
    override fun updateState(newState: NorvinoState) {
        val box = newState.boxes.getBox(fullActivityId.voucherId)
        updateBox(box)

        checkBookingCompleted(box)
        super.updateState(newState)
    }

    private val boxService: BoxService by getApplication<Application>().inject()

    private fun updateBox(box: Box?) {
        Logger.logWarning("UpsellPaymentViewModel", "updateState $box")
        LiveDataUtils.update(currentBoxLiveData, box)
    }

    private val analyticsManager: AnalyticsManager by getApplication<Application>().inject()

    private val bookingManager: ActivityBookingService by getApplication<Application>().inject()

    /**
     * Runs finishBookingProcess only on the first state where the box exists and
     * isBookingCompleted is true; e.g. states false, true, true finish once at the second, and a
     * later false does not reset the flag.
     */
    private fun checkBookingCompleted(box: Box?) {
        val bookingCompletedUp = box?.currentActivityBooking?.isBookingCompleted

        if (box != null && bookingCompletedUp != null && bookingCompletedUp && bookingCompleted != bookingCompletedUp) {
            bookingCompleted = bookingCompletedUp
            finishBookingProcess(box)
        }
    }

    /**
     * onNext fires for every raw click before throttling, so it runs even for clicks that
     * throttleClicks then drops. Subscriptions live in disposables, so bindClicks should be called
     * once per set of streams.
     */
    fun bindClicks(
        continueButtonClick: Observable<Unit>,
        priceBreakdownButtonClick: Observable<Unit>,
        onNext: () -> Unit
    ) {
        val clicks = Observable.merge(
            listOf(
                continueButtonClick.map { ClickEvent.ContinueClicked },
                priceBreakdownButtonClick.map { ClickEvent.PriceBreakdownClicked }
            ))
            .doOnNext { onNext() }

        clicks.throttleClicks()
            .subscribe(
                { clickEvent: ClickEvent ->
                    when (clickEvent) {
                        is ClickEvent.ContinueClicked -> performBooking()
                        is ClickEvent.PriceBreakdownClicked -> {
                            // Uses the constructor booking rather than the store one for the
                            // breakdown.
                            priceBreakdownEvent.setValue(
                                PriceBreakdownFragmentParameters(
                                    fullActivityId, currentActivityBooking.keepOnlySelectedAvailabilities()
                                )
                            )
                        }
                    }
                },
                { error ->
                    Logger.logDebug("UpsellPaymentViewModel", "There was an error merging the observable clicks. $error")
                }
            ).addTo(disposables)
    }

    /**
     * Public so the view can also end the store loading state.
     */
    fun hideLoading() {
        StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
    }

    /**
     * Opens the activity details for the upsell, passing the constructor booking's start date.
     */
    fun openUpsellDetails() {
        eventEmitter
            .setScreenEvent(
                NavigationDestination.Upsell(
                    UpsellActivityDetailsParameters(fullActivityId, currentActivityBooking.startDate),
                    true
                )
            )
    }

    fun retrieveBookingDetails() { retrieveBookingDetailsForBox() }

    /**
     * Does nothing until a payment method is selected.
     */
    fun performBooking() {
        selectedPaymentMethodLiveData.value?.let {
            val box = currentBoxLiveData.value
            val activityCurrentBooking = box?.currentActivityBooking ?: currentActivityBooking
            val apiParameterValue = it.paymentMethod.APIParameterValue

            // Regular activities are booked through the booking manager, plus activities through their partner
            if (fullActivityId.plusProductId == null) {
                // Regular path: requests a payment URL from the booking service; the doOn
                // callbacks run at subscription, success and error, and the subscription is kept
                // in disposables.
                ifAllNotNull3(currentBoxLiveData.value, activityCurrentBooking, apiParameterValue) { boxInformation, currentBooking, nonNullablePaymentDetails ->
                    bookingManager
                        .requestPaymentUrl(boxInformation, currentBooking, nonNullablePaymentDetails)
                        .doOnSubscribe(LoadingStartOnRequest)
                        .doOnSuccess(LoadingEndOnUrlReceived)
                        .doOnError(LoadingEndOnError)
                        .subscribe(LogUrlReceived, LogBookingUpsellError)
                        .addTo(disposables)
                }
            } else {
                // Plus activities need the partner id, read from the cached activity of the
                // constructor booking; if the activity or partner is missing, no request is made.
                val transactionPartnerId =
                    boxActivityRepository.getActivity(currentActivityBooking.activityId)?.basicInfo?.partner?.id

                ifAllNotNull3(currentBoxLiveData.value, activityCurrentBooking, transactionPartnerId) { boxInformation, currentBooking, partnerIdNonNull ->
                    plusActivitiesService
                        .performBookingWithPayment(
                            boxInformation,
                            partnerIdNonNull,
                            currentBooking,
                            apiParameterValue
                        )
                        .doOnSubscribe(LoadingStartOnPlusRequest)
                        .doOnSuccess(LoadingEndOnPlusResponse)
                        .doOnError(LoadingEndOnPlusError)
                        .subscribe(LogPlusRequestSuccess, LogPlusRequestError)
                        .addTo(disposables)
                }
            }
        }
    }

    /**
     * Only PaymentSelectedEvent is handled; other position events are ignored. Each selection is
     * tracked in analytics and stored with its position, which feeds isPaymentReady.
     */
    fun bindPaymentSelection(subject: Subject<PositionEvent>) {
        subject
            .subscribe(
                { positionEvent ->
                    when (positionEvent) {
                        is PaymentOptionHolder.PaymentSelectedEvent -> {
                            Logger.logVerbose(
                                "UpsellPaymentViewModel",
                                "Selected payment method: ${positionEvent.paymentMethod}, at index: ${positionEvent.position}"
                            )

                            analyticsManager.bindComponent(
                                PaymentMethodSelected(
                                    fullActivityId.voucherId,
                                    currentActivityBooking,
                                    positionEvent.paymentMethod.APIParameterValue.paymentMethod.value
                                )
                            )

                            // Setting the same method again emits a new object, but the distinct
                            // views of this LiveData filter out repeats.
                            selectedPaymentMethodLiveData.setValue(SelectedPaymentMethod(positionEvent.paymentMethod, positionEvent.position))
                        }
                    }
                },
                { error ->
                    Logger.logDebug("UpsellPaymentViewModel", "Error subscribing subject. $error")
                }
            )
            .addTo(disposables)
    }

    /**
     * Builds the bottom sheet parameters from the plus product information of the constructor
     * booking and from the store box; any field may be null, and only the first product image is
     * used.
     */
    fun updateSourceBoxInfo() {
        val plusProductInformation = currentActivityBooking.plusProductInformation
        val box = currentBoxLiveData.value
        val voucherId = box?.voucherId

        val imageUrl =
            plusProductInformation?.product?.images?.firstOrNull()?.url
        val productTitle = plusProductInformation?.product?.title
        val boxName = currentBoxLiveData.value?.name

        sourceBoxInfoEvent.setValue(SourceBoxInfoBottomSheetParameters(
                voucherId,
                imageUrl,
                productTitle,
                boxName
            )
        )
    }
}
