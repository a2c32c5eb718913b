/*
 * Runs the upsell review screen: it holds the booking under review, follows store updates, and
 * turns UI clicks into navigation, analytics and booking requests. updateState picks the box for
 * the voucher and pushes that box and its booking into LiveData. While bookingSuccessPage is
 * observed, box updates that pass UpsellEligibilityPredicate become a BookingUpdate screen event.
 * bindClicks merges the click streams into UiAction values. A book click on a free booking
 * finishes the screen and submits through one of three booking paths, chosen from the booking's
 * data. bookingInProgress is set while a booking request runs, and getIsIdle reports it.
 */
package com.norvino.smartboxbeneficiary.upsellreview

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.booking.util.calculateExtraNights
import com.norvino.smartboxbeneficiary.booking.util.calculateTotalPrice
import com.norvino.smartboxbeneficiary.booking.util.hasPositivePrice
import com.norvino.smartboxbeneficiary.booking.util.keepOnlySelectedAvailabilities
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.filter
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.livedata.LiveDataUtils
import com.norvino.smartboxbeneficiary.util.map
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.util.rx.throttle2 as throttle
import com.norvino.smartboxbeneficiary.util.zipLatest
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activitybooking.ActivityBookingService
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.services.boxfilter.PlusActivitiesService
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event.ActivityPriceBreakdown
import com.norvino.smartboxbeneficiary.system.tracking.event.BookingConfirmed
import com.norvino.smartboxbeneficiary.system.tracking.event.UpsellFormDetailsReviewed
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.pricebreakdown.models.PriceBreakdownFragmentParameters
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.CancellationPolicyInfo
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import com.norvino.smartboxbeneficiary.views.widget.sourcebox.SourceBoxInfoBottomSheetParameters
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

/**
 * fullActivityId identifies voucher, experience and activity; currentActivityBooking is the
 * initial booking, used as a fallback whenever the store's box carries none and directly by
 * bookingEnabled, isPaidBooking and the BookClick branch.
 */
class UpsellReviewDetailsViewModel(
        application: Application,
        val fullActivityId: FullActivityId,
        val currentActivityBooking: CurrentActivityBooking
) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * Set true only once a booking request is subscribed and reset in both its success and error
     * callbacks; when box or partner data is missing it is never set, so getIsIdle stays true.
     */
    private var bookingInProgress = false
    /**
     * Registered with the base class in init; its connected stream drives bookingEnabled.
     */
    private val connectivityBehaviour = ConnectivityBehaviour()
    /**
     * Services are injected lazily from Koin through the application, so each is resolved on first
     * use.
     */
    private val boxActivityService: ActivityDataSource by getApplication<Application>().inject()
    private val bookingManager: ActivityBookingService by getApplication<Application>().inject()
    private val boxActivityRepository: BoxActivityRepository by getApplication<Application>().inject()
    private val plusActivitiesService: PlusActivitiesService by getApplication<Application>().inject()
    private val analyticsManager: AnalyticsManager by getApplication<Application>().inject()

    /**
     * Written only by updateState, and may hold null when the store has neither the voucher's box
     * nor a current box.
     */
    private val currentBoxLive = MutableLiveData<Box?>()
    /**
     * With a plusProductId the activity is observed from the repository by
     * fullActivityId.activityId; otherwise it comes from the data source by the booking's
     * activityId. bookBedBank and performBooking read the partner provider name from this value.
     */
    private val boxActivityLive: LiveData<BoxActivity?> =
            fullActivityId.plusProductId
                    ?.let {
                        boxActivityRepository.observeActivity(fullActivityId.activityId) as LiveData<BoxActivity?>
                    }
                    ?: boxActivityService.getActivity(currentActivityBooking.activityId)
    /**
     * Seeded with the constructor booking so readers have a value before the first store update;
     * updateState then replaces it.
     */
    private val currentActivityBookingLive = MutableLiveData<CurrentActivityBooking>().apply {
        value = currentActivityBooking
    }

    /**
     * Fired once when a free booking is confirmed, so the view can close before the booking
     * request finishes.
     */
    private val finishEventLive = SingleLiveEvent<Unit>()
    val finishEvent: LiveData<Unit>
        get() = finishEventLive
    /**
     * Built by zipLatest from the activity LiveData and the live booking.
     */
    val boxActivityAndBookingLive = zipLatest(boxActivityLive, currentActivityBookingLive)
    /**
     * Emitted once per PriceBreakdownClick when a live booking is present.
     */
    private val priceBreakdownParametersLive = SingleLiveEvent<PriceBreakdownFragmentParameters>()
    val priceBreakdownParameters: LiveData<PriceBreakdownFragmentParameters>
        get() = priceBreakdownParametersLive
    /**
     * Public and mutable; updateSourceBoxInfo writes it on each box-info click.
     */
    val sourceBoxInfoParameters = SingleLiveEvent<SourceBoxInfoBottomSheetParameters>()

    /**
     * The mapping runs only while bookingSuccessPage is observed, so the navigation side effect
     * needs an observer. It only sees boxes that pass the eligibility predicate, that is, accepted
     * with no positive price. Reading cancellationPolicyInfoLive, which is declared below, is
     * valid because the lambda runs after construction.
     */
    val bookingSuccessPage: LiveData<Unit> = Transformations.map(
            currentBoxLive.filter(UpsellEligibilityPredicate)
    ) { input ->
        Logger.logVerbose(TAG, "goToUpsellBookingSuccessPage")
        // Prefers the booking now held by the store's box, so the success screen shows the
        // confirmed data rather than the initial booking.
        val updatedCurrentActivityBooking = input?.currentActivityBooking ?: currentActivityBooking
        // The policy set in init wins. Without one, the booking's own policy is kept.
        val cancellationPolicyInfo = cancellationPolicyInfoLive.value ?: updatedCurrentActivityBooking.cancellationPolicyInfo
        val bookingUpdate = NavigationDestination.BookingUpdate(fullActivityId, updatedCurrentActivityBooking.copy(cancellationPolicyInfo = cancellationPolicyInfo).keepOnlySelectedAvailabilities())
        eventEmitter.setScreenEvent(bookingUpdate)
    }

    /**
     * A paid booking keeps the button enabled even offline, while a free booking follows
     * connectivity. For example, paid and disconnected gives true, and free and disconnected gives
     * false. distinctUntilChanged drops repeated connectivity values. The check uses the
     * constructor booking, not the live one.
     */
    val bookingEnabled: LiveData<Boolean> = Transformations.map(
            connectivityBehaviour.connected
                    .distinctUntilChanged()
    ) { isConnected ->
        currentActivityBooking.hasPositivePrice() || isConnected
    }

    /**
     * Starts null and is only written by updateCancellationPolicy from init; while null,
     * CancellationPolicyClick does nothing and bookingSuccessPage uses the booking's own policy.
     */
    private val cancellationPolicyInfoLive: MutableLiveData<CancellationPolicyInfo?> = MutableLiveData<CancellationPolicyInfo?>().apply {
        value = null
    }

    /**
     * A custom getter, so each access builds a new zipped LiveData; an observer should read it
     * once rather than on every bind.
     */
    val cancellationPolicyAndDate
        get() = zipLatest(
                cancellationPolicyInfoLive,
                currentActivityBookingLive.map(BookingDateSelector)
        )

    /**
     * Runs after the property initializers above, so cancellationPolicyInfoLive already exists
     * when updateCancellationPolicy writes it.
     */
    init {
        addBehaviour(connectivityBehaviour)
        // Records that the review form was shown, with the voucher and the initial booking.
        analyticsManager.bindComponent(UpsellFormDetailsReviewed(fullActivityId.voucherId, currentActivityBooking))
        currentActivityBooking.cancellationPolicyInfo?.let {
            // A fee of 0 passes and yields a policy, while a negative fee such as -1 skips the
            // update and leaves the policy null.
            if (it.bookingFee >= 0) {
                updateCancellationPolicy(it.isFree, it.bookingFee)
            }
        }
    }

    /**
     * True whenever no booking request is running, including before any booking was attempted.
     */
    fun getIsIdle(): Boolean {
        return !bookingInProgress
    }

    /**
     * Needs both a box and the partner provider name from the loaded activity, and passes the
     * whole box as boxVoucherId. On success or failure it only resets the flag and logs; the
     * outcome is not turned into UI state here.
     */
    private fun bookBedBank(currentActivityBooking: CurrentActivityBooking) {
        val currentBox = currentBoxLive.value
        val partnerProviderName = boxActivityLive.value?.basicInfo?.partner?.providerName
        if (currentBox != null && partnerProviderName != null) {
            bookingInProgress = true
            // The request is subscribed on IO and observed on main, so the flag changes on the
            // main thread; the subscription is added to the base class's disposables.
            bookingManager
                    .createActivityBooking(
                            boxVoucherId = currentBox,
                            partnerProviderName = partnerProviderName,
                            currentActivityBooking = currentActivityBooking
                    )
                    .subscribeOnIO()
                    .observeOnMain()
                    .subscribe({
                        bookingInProgress = false
                        Logger.logVerbose(TAG, "Successfully performed a bed bank booking")
                    }, {
                        bookingInProgress = false
                        Logger.logErrorWithThrowable(TAG, "There was an error performing bed bank booking", it)
                    })
                    .addTo(disposables)
        } else {
            // With box or partner data missing, a BDNA001 error goes to the store instead, and no
            // request is made.
            val error = AppError(
                    code = "BDNA001",
                    title = R.string.error_title_booking_availability,
                    message = "No Box or Partner data available"
            )
            StoreDispatcher.dispatchAction(GlobalActions.SetError(error))
        }
    }

    /**
     * The standard booking path. It is the only one of the three that falls back to the store's
     * current box when currentBoxLive is still empty.
     */
    private fun performBooking(currentActivityBooking: CurrentActivityBooking) {
        // Falls back to the current box of the store state when none has been received yet
        val currentBox = currentBoxLive.value ?: currentState?.boxes?.getCurrentBox()
        val partnerProviderName = boxActivityLive.value?.basicInfo?.partner?.providerName
        if (currentBox != null && partnerProviderName != null) {
            bookingInProgress = true
            bookingManager
                    .bookActivity(
                            currentBox = currentBox,
                            partnerProviderName = partnerProviderName,
                            currentActivityBooking = currentActivityBooking
                    )
                    .subscribeOnIO()
                    .observeOnMain()
                    .subscribe({
                        bookingInProgress = false
                        Logger.logVerbose(TAG, "Successfully performed a booking")
                    }, {
                        bookingInProgress = false
                        Logger.logErrorWithThrowable(TAG, "There was an error performing booking", it)
                    })
                    .addTo(disposables)
        } else {
            val error = AppError(
                    code = "BDNA001",
                    title = R.string.error_title_booking_availability,
                    message = "No Box or Partner data available"
            )
            StoreDispatcher.dispatchAction(GlobalActions.SetError(error))
        }
    }

    /**
     * The partner name comes from a synchronous repository read by fullActivityId.activityId
     * rather than from boxActivityLive. Both box and name must be present, or the BDNA001 error is
     * dispatched.
     */
    private fun performPlusBooking(currentActivityBooking: CurrentActivityBooking) {
        val currentBox = currentBoxLive.value
        val activity =
                boxActivityRepository.getActivity(fullActivityId.activityId)
        val partnerProviderName = activity?.basicInfo?.partner?.providerName
        if (currentBox != null && partnerProviderName != null) {
            bookingInProgress = true
            plusActivitiesService
                    .performBooking(
                            boxVoucherId = currentBox,
                            partnerProviderName = partnerProviderName,
                            currentActivityBooking = currentActivityBooking
                    )
                    .subscribeOnIO()
                    .observeOnMain()
                    .subscribe({
                        bookingInProgress = false
                        Logger.logVerbose(TAG, "Successfully performed a plus booking")
                    }, {
                        bookingInProgress = false
                        Logger.logErrorWithThrowable(TAG, "There was an error performing plus booking", it)
                    })
                    .addTo(disposables)
        } else {
            val error = AppError(
                    code = "BDNA001",
                    title = R.string.error_title_booking_availability,
                    message = "No Box or Partner data available"
            )
            StoreDispatcher.dispatchAction(GlobalActions.SetError(error))
        }
    }

    /**
     * Uses the live booking, which updateState keeps in step with the store, and falls back to the
     * constructor booking. bedBankData is checked first, so a booking with both bed-bank data and
     * plus information goes the bed-bank way. Bookings with neither use performBooking.
     */
    private fun submitBooking() {
        val currentActivityBooking = currentActivityBookingLive.value
                ?: currentActivityBooking
        if (currentActivityBooking.bedBankData != null) {
            bookBedBank(currentActivityBooking)
        } else if (currentActivityBooking.plusProductInformation != null) {
            performPlusBooking(currentActivityBooking)
        } else {
            performBooking(currentActivityBooking)
        }
    }

    companion object {
        private const val TAG: String = "UpsellReviewDetailsViewModel"

        /**
         * One action per clickable element; bindClicks maps each click stream to its object so all
         * clicks can be handled in one when.
         */
        sealed class UiAction {
            object BoxInfoClick : UiAction()

            object CancellationPolicyClick : UiAction()

            object BookClick : UiAction()

            object PriceBreakdownClick: UiAction()
        }
    }

    /**
     * A null fee falls back to the default policy, and any other fee builds a policy from isFree
     * and that fee.
     */
    private fun updateCancellationPolicy(isFree: Boolean, bookingFee: Float?) {
        if (bookingFee != null) {
            LiveDataUtils.set(
                    cancellationPolicyInfoLive,
                    CancellationPolicyInfo.create(isFree, bookingFee)
            )
        } else {
            LiveDataUtils.set(
                    cancellationPolicyInfoLive,
                    CancellationPolicyInfo.createDefault()
            )
        }
    }

    /**
     * A null box, or a box without a booking, resets the live booking to the constructor one
     * rather than keeping the previous box's booking.
     */
    private fun updateCurrentActivityBooking(box: Box?) {
        val updatedCurrentActivityBooking = box?.currentActivityBooking ?: currentActivityBooking
        Logger.logWarning(TAG, "updateCurrentActivityBooking $updatedCurrentActivityBooking")
        LiveDataUtils.set(currentActivityBookingLive, updatedCurrentActivityBooking)

    }

    /**
     * Logs the box's voucher, name, filter, date and experience count before publishing it, null
     * included.
     */
    private fun updateCurrentBox(box: Box?) {
        Logger.logWarning(TAG, "updateCurrentBox ${box?.voucherId} - ${box?.name}: (${box?.filter?.name},${box?.date}) -> ${box?.totalExperienceCount}")
        LiveDataUtils.set(currentBoxLive, box)
    }

    /**
     * bookClick may be null and is then left out by listOfNotNull, so only the other three clicks
     * are handled. onNext runs for every merged click before throttling. Each call adds another
     * subscription to disposables, so binding twice handles each click twice.
     */
    fun bindClicks(
            bookClick: Observable<Unit>?,
            cancellationPolicyClick: Observable<Unit>,
            boxInfoClick: Observable<Unit>,
            priceBreakdownClick: Observable<Unit>,
            onNext: () -> Unit
    ) {
        throttle(
                Observable
                        .merge(
                                listOfNotNull(
                                        bookClick?.map(BookClickMapper),
                                        cancellationPolicyClick.map(CancellationPolicyClickMapper),
                                        boxInfoClick.map(BoxInfoClickMapper),
                                        priceBreakdownClick.map(PriceBreakdownClickMapper)
                                )
                        )
                        .doOnNext { onNext() }
        )
                .subscribe({
                    // The when covers all four UiAction objects, and each branch reads the
                    // LiveData values current at click time.
                    when (it) {
                        is UiAction.BookClick -> {
                            // A paid booking leads to the BookingCancel screen, with only the
                            // selected availabilities, instead of booking here.
                            if (currentActivityBooking.hasPositivePrice()) {
                                eventEmitter.setScreenEvent(NavigationDestination.BookingCancel(fullActivityId, currentActivityBooking.keepOnlySelectedAvailabilities()))
                            } else {
                                Logger.logVerbose(TAG, "bindClicks requestBookingButton")
                                // The screen is told to finish before the booking is submitted,
                                // while the request itself keeps running in this ViewModel's
                                // disposables.
                                finishEventLive.call()
                                // Tracked only when startDate and availability are both non-null
                                // and availability has an entry for the start date's day. For
                                // example, a start at 14:00 looks up that calendar day, and a
                                // missing day skips the event.
                                ifAllNotNull(currentActivityBooking.startDate, currentActivityBooking.availability) { date, availability ->
                                    availability[date.toLocalDate()]?.let { timeSlot ->
                                        analyticsManager.bindComponent(BookingConfirmed(
                                                fullActivityId.experienceId,
                                                fullActivityId.activityId,
                                                timeSlot,
                                                date,
                                                AnalyticsScreen.UPSELL_REVIEW_DETAILS
                                        ))
                                    }
                                }
                                // Booking is submitted even when the analytics event was skipped.
                                submitBooking()
                            }
                        }
                        is UiAction.CancellationPolicyClick -> {
                            // Without a policy, from a missing or negative fee in init, the click
                            // does nothing; otherwise it opens voucher details carrying the fee.
                            cancellationPolicyInfoLive.value?.let { cancellationPolicyInfo ->
                                val voucherDetailsDestination = NavigationDestination.VoucherDetails2(
                                        voucherId = fullActivityId.voucherId,
                                        screen = fullActivityId.activityId,
                                        price = cancellationPolicyInfo.bookingFee
                                )
                                eventEmitter.setScreenEvent(voucherDetailsDestination)
                            }
                        }
                        is UiAction.BoxInfoClick -> {
                            // Shares its handling with any direct caller of updateSourceBoxInfo.
                            updateSourceBoxInfo()
                        }
                        is UiAction.PriceBreakdownClick -> {
                            // Tracks the price breakdown with extra nights and total price from
                            // the booking helpers, then emits parameters holding only the selected
                            // availabilities.
                            currentActivityBookingLive.value?.let { currentActivityBooking ->
                                analyticsManager.bindComponent(
                                        ActivityPriceBreakdown(
                                                fullActivityId.voucherId,
                                                fullActivityId.activityId,
                                                currentActivityBooking.startDate,
                                                currentActivityBooking.checkOutDate,
                                                currentActivityBooking.peopleNumber,
                                                currentActivityBooking.calculateExtraNights(),
                                                currentActivityBooking.calculateTotalPrice(),
                                                currentActivityBooking.plusProductInformation?.product?.title,
                                                currentActivityBooking.plusProductInformation?.product?.price
                                        )
                                )
                                priceBreakdownParametersLive.setValue(
                                        PriceBreakdownFragmentParameters(
                                                boxActivityAndFullActivityId = fullActivityId,
                                                currentActivityBooking = currentActivityBooking.keepOnlySelectedAvailabilities()
                                        )
                                )
                            }
                        }
                    }
                }, MergeErrorLogger)
                .addTo(disposables)

    }

    /**
     * Opens the activity details from the constructor booking's start date, so store updates to
     * the date are not reflected here.
     */
    fun openActivityDetails() {
        eventEmitter.setScreenEvent(
                NavigationDestination.Upsell(
                        UpsellActivityDetailsParameters(fullActivityId, currentActivityBooking.startDate),
                        true
                )
        )
    }

    /**
     * Paid means the initial booking has a positive price; such bookings go to BookingCancel on
     * book click.
     */
    fun isPaidBooking(): Boolean {
        return currentActivityBooking.hasPositivePrice()
    }

    /**
     * Fills the bottom sheet from the live booking's plus product and the current box: voucherId
     * from formName, imageUrl from the first product image, productName from the product
     * description and boxName from the box name. Each field is null when its source is missing.
     */
    fun updateSourceBoxInfo() {
        val currentActivityBooking = currentActivityBookingLive.value
        val plusProductInformation = currentActivityBooking?.plusProductInformation
        val formName = currentBoxLive.value?.voucherId
        val conditions = plusProductInformation?.product?.images?.firstOrNull()?.url
        val promotionalMessage = plusProductInformation?.product?.description
        val sourceBoxName = currentBoxLive.value?.name
        sourceBoxInfoParameters.value = SourceBoxInfoBottomSheetParameters(
                voucherId = formName,
                imageUrl = conditions,
                productName = promotionalMessage,
                boxName = sourceBoxName
        )
    }

    /**
     * Nothing is read from the bundle; state comes from the constructor arguments and later store
     * updates.
     */
    override fun restoreInstanceState(bundle: Bundle?) {
        Logger.logVerbose(TAG, "restoreInstanceState")
    }

    /**
     * Nothing is written to the bundle; the method only logs.
     */
    override fun saveInstanceState(bundle: Bundle?) {
        Logger.logVerbose(TAG, "saveInstanceState")
    }

    /**
     * The box is published before its booking, and both are set before the base class handles the
     * new state.
     */
    override fun updateState(newState: NorvinoState) {
        // Prefers the box matching fullActivityId.voucherId and falls back to the store's current box.
        // The result may be null.
        val currentBox = newState.boxes.getBox(fullActivityId.voucherId) ?: newState.boxes.getCurrentBox()
        updateCurrentBox(currentBox)
        updateCurrentActivityBooking(currentBox)

        super.updateState(newState)
    }
}
