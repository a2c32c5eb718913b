/*
 * View model for a details screen of an upsell activity inside a box, found by the voucher and
 * activity ids in its parameters. Each store update reaches updateState, which publishes the
 * matching box to boxLive and starts a one-time load; if the box is not in the store yet, it is
 * fetched through BoxService first. The load fetches the activity, publishes it, then starts the
 * reviews, ratings and availability requests. upsellState is rebuilt from the booking and the
 * activity whenever either changes. Clicks bound by the view become UpsellAction values routed
 * through onAction, and chosen dates go back to the store as a dispatched action.
 */
package com.norvino.smartboxbeneficiary.upsell.details

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.smartboxbeneficiary.booking.util.keepOnlySelectedAvailabilities
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activities.ActivityRepository
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BasicInfo
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.booking.util.calculateAvailabilityStatus
import com.norvino.smartboxbeneficiary.booking.util.calculateTotalPrice
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesRepository
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.upsell.calculatePrice
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.adjustStartDate
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.BookingInformation
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityState
import com.norvino.smartboxbeneficiary.views.widget.sourcebox.SourceBoxInfoBottomSheetParameters
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDate
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.threeten.bp.LocalDateTime

class UpsellActivityDetailsViewModel(
    application: Application,
    private val parameters: UpsellActivityDetailsParameters
) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * The sealed hierarchy lets onAction's when cover every click type without an else branch.
     */
    companion object {

        /**
         * A sealed class that defines the inputs required to
         * perform an action inside the [UpsellActivityDetailsViewModel]
         */
        internal sealed class UpsellAction {

            class DateChange(val value: Boolean) : UpsellAction()

            class FavouritesClick(val value: Boolean) : UpsellAction()

            object OpenSourceBoxInfo : UpsellAction()

            object ReserveClick : UpsellAction()
        }

        // Log tag for this view model
        private const val TAG = "UpsellActivityDetailsViewModel"
    }

    /**
     * Maps an observable from [Unit] to [UpsellAction.DateChange] ([true])
     */
    internal object MapToTrue : Function<Unit, UpsellAction.DateChange> {

        override fun apply(it: Unit) = UpsellAction.DateChange(true)
    }

    /**
     * Maps an observable from [Unit] to [UpsellAction.ReserveClick]
     */
    internal object MapToDismissed : Function<Unit, UpsellAction.ReserveClick> {

        override fun apply(it: Unit) = UpsellAction.ReserveClick
    }

    /**
     * Maps an observable from [Unit] to [UpsellAction.OpenSourceBoxInfo]
     */
    internal object MapToIdle : Function<Unit, UpsellAction.OpenSourceBoxInfo> {

        override fun apply(it: Unit) = UpsellAction.OpenSourceBoxInfo
    }

    /**
     * Invokes [action] whenever an [UpsellAction] object is received
     */
    internal class ActionInvoker(private val action: () -> Unit) : Consumer<UpsellAction> {
        /**
         * The received action is ignored: whatever the stream was mapped to, only the wrapped
         * lambda runs.
         */
        override fun accept(upsellAction: UpsellAction) {
            return action()
        }
    }

    /**
     * Calculates the [DateAvailability.Status] of the booking between two dates
     */
    internal class AvailabilityCalculator(private val information: BookingInformation) :
        (LocalDateTime, LocalDateTime) -> DateAvailability.Status {

        /**
         * The booking's duration is widened to Long and passed with both dates to
         * calculateAvailabilityStatus on the same BookingInformation.
         */
        override fun invoke(firstDay: LocalDateTime, lastDay: LocalDateTime) =
            information.calculateAvailabilityStatus(firstDay, lastDay, information.duration.toLong())
    }

    /**
     * Watches for errors in the Observable passed in and logs them
     */
    internal object CtaErrorLogger : Consumer<Throwable> {
        /**
         * Used as the onError handler, so after it runs the subscription has ended and further
         * clicks on the merged streams are no longer handled.
         */
        override fun accept(err: Throwable) {
            Logger.logWarningWithThrowable(TAG, "There was an error in ctaClick or seeAllClick", err)
        }
    }

    /**
     * Maps a Boolean value into a wrapped type
     */
    internal object BooleanWrapper : Function<Boolean, UpsellAction.FavouritesClick> {

        override fun apply(it: Boolean) = UpsellAction.FavouritesClick(it)
    }

    /**
     * Watches for errors in the Observable passed in and logs them
     */
    internal object FavouritesErrorLogger : Consumer<Throwable> {
        override fun accept(err: Throwable) {
            Logger.logWarningWithThrowable(TAG, "There was an error in favourites click", err)
        }
    }

    /**
     * Maps a nullable [Box] to its [CurrentActivityBooking]
     */
    internal object BoxToActivityBooking : (Box?) -> CurrentActivityBooking? {

        override fun invoke(box: Box?) = box?.currentActivityBooking
    }

    /**
     * Maps a nullable [BoxActivity] to its [BasicInfo]
     */
    internal object ActivityToBasicInfo : (BoxActivity?) -> BasicInfo? {

        override fun invoke(activity: BoxActivity?) = activity?.basicInfo
    }

    /*
     * *********** THE SCREEN'S DATA
     */

    private val activityRepository: ActivityRepository by getApplication<Application>().inject()
    /**
     * Koin injects these lazily, so each repository is resolved from the Application on first
     * access; favouritesRepository is first touched in init.
     */
    private val boxService: BoxService by getApplication<Application>().inject()
    private val plusActivityRepository: BoxActivityRepository by getApplication<Application>().inject()
    private val favouritesRepository: FavouritesRepository by getApplication<Application>().inject()

    private val connectivityBehaviour = ConnectivityBehaviour()

    /**
     * A getter, so the value is read from the parameters on every access.
     */
    val fullActivityId: FullActivityId get() = parameters.fullActivityId

    private val boxLive = MutableLiveData<Box?>()
    private val activityLive = MutableLiveData<BoxActivity?>()
    private val reviewsLive = MutableLiveData<ActivityReviewsInformation?>()
    private val favouriteLive = MutableLiveData<Boolean>()
    /**
     * Written only by openSourceBoxInfo and openDatePicker, to ask the view to open the bottom
     * sheet or the date picker.
     */
    private val sourceBoxInfoEvent = SingleLiveEvent<SourceBoxInfoBottomSheetParameters>()
    private val datePickerEvent = SingleLiveEvent<UpsellSelectionInformation>()

    /** Set once the activity has been asked for, so each store update does not ask again. */
    private var loadStarted = false

    val activity: LiveData<BoxActivity?> get() = activityLive
    /**
     * Maps a null activity to null basic info, so observers get null until the activity loads.
     */
    val basicInfo: LiveData<BasicInfo?> = Transformations.map(activityLive, ActivityToBasicInfo)
    val reviews: LiveData<ActivityReviewsInformation?> get() = reviewsLive
    val isFavourite: LiveData<Boolean> get() = favouriteLive
    /**
     * Follows boxLive, which only updateState writes, so a booking change shows here only after
     * the store's new state arrives.
     */
    val currentActivityBooking: LiveData<CurrentActivityBooking?> = Transformations.map(boxLive, BoxToActivityBooking)

    /** What the action bar offers: booking dates, a phone call or nothing. */
    val upsellState: LiveData<UpsellActivityState> = MediatorLiveData<UpsellActivityState>().apply {
        // Both sources recompute the whole state, since the reservable flag, extra nights and
        // bed-bank flag come from the activity while the dates and availability come from the
        // booking.
        addSource(currentActivityBooking) { value = buildUpsellState(it) }
        addSource(activityLive) { value = buildUpsellState(currentActivityBooking.value) }
    }

    /** The date picker to open, with the stay chosen so far. */
    val datePicker: LiveData<UpsellSelectionInformation> get() = datePickerEvent
    val sourceBoxInfo: LiveData<SourceBoxInfoBottomSheetParameters> get() = sourceBoxInfoEvent

    /**
     * The favourite flag is read once, synchronously, at construction; after that only
     * updateFavourite changes it.
     */
    init {
        addBehaviour(connectivityBehaviour)
        favouriteLive.value = favouritesRepository.isFavourite(parameters.fullActivityId.activityId)
    }

    /*
     * *********** INPUTS
     */

    /**
     * @param dateClicks the dates of the stay are tapped
     * @param reserveClicks the reserve button is tapped
     * @param sourceBoxClicks the box a plus product comes from is tapped
     * @param seeAllReviewsClicks "see all reviews" is tapped
     */
    fun bindClicks(
        dateClicks: Observable<Unit>,
        reserveClicks: Observable<Unit>,
        sourceBoxClicks: Observable<Unit>,
        seeAllReviewsClicks: Observable<Unit>
    ) {
        // One subscription for the three click streams, each mapped to its UpsellAction and routed
        // through onAction.
        Observable.merge(
            dateClicks.map(MapToTrue),
            reserveClicks.map(MapToDismissed),
            sourceBoxClicks.map(MapToIdle)
        ).subscribe({ onAction(it) }, CtaErrorLogger).addTo(disposables)

        // The mapped value is thrown away by ActionInvoker, which always calls openAllReviews.
        seeAllReviewsClicks.map(MapToIdle)
            .subscribe(ActionInvoker { openAllReviews() }, CtaErrorLogger)
            .addTo(disposables)
    }

    /**
     * Each emitted boolean is taken as the favourite state the user wants; for example, tapping an
     * activity that is not a favourite emits true.
     */
    fun bindFavouritesClicks(favouritesClicks: Observable<Boolean>) {
        favouritesClicks.map(BooleanWrapper).subscribe({ onAction(it) }, FavouritesErrorLogger).addTo(disposables)
    }

    /**
     * The stay picked in the date picker: the booking keeps its dates (the check-in also as the date
     * that the booking calls send) and the price of the nights added to the ones the box includes.
     */
    fun selectDates(selection: UpsellSelectionInformation) {
        // Does nothing until the box and its current booking are known.
        val box = boxLive.value ?: return
        val booking = box.currentActivityBooking ?: return
        // Both extraNightsPrice and price get the same figure, computed from the selection with
        // its plus product cleared.
        val updated = booking.copy(
            date = selection.checkInDate,
            startDate = selection.checkInDate,
            checkOutDate = selection.checkOutDate,
            // The nights' price only: a Plus product's price is added where the total is shown (calculateTotalPrice).
            extraNightsPrice = selection.copy(plusProduct = null).calculatePrice(),
            price = selection.copy(plusProduct = null).calculatePrice(),
            isFavourite = favouriteLive.value == true
        )
        // The view is not updated here; the new booking only appears once the store sends a state
        // whose box differs and updateState writes boxLive.
        StoreDispatcher.dispatchAction(BoxesActions.SaveCurrentActivityBooking(box.voucherId, updated))
    }

    /** The reviews, shown on the page itself, and all of them on their own screen. */
    fun openAllReviews() {
        // Navigates to the ActivityBooking destination for this activity, with null as its second
        // argument.
        eventEmitter.setScreenEvent(NavigationDestination.ActivityBooking(parameters.fullActivityId, null))
    }

    /**
     * Every click ends up here except "see all reviews", which goes straight to openAllReviews.
     */
    private fun onAction(action: UpsellAction) {
        when (action) {
            is UpsellAction.DateChange -> openDatePicker()
            is UpsellAction.FavouritesClick -> updateFavourite(action.value)
            is UpsellAction.OpenSourceBoxInfo -> openSourceBoxInfo()
            is UpsellAction.ReserveClick -> reserve()
        }
    }

    /**
     * Without a booking no picker event is sent; otherwise the picker is pre-filled with the
     * current start and check-out dates, and the product and cancellation info stay null if the
     * activity has not loaded.
     */
    private fun openDatePicker() {
        val booking = currentActivityBooking.value ?: return
        datePickerEvent.value = UpsellSelectionInformation(
            UpsellSelectionInformation.MultipleMonthsInformation(parameters.fullActivityId),
            UpsellSelectionInformation.AvailabilityInformation(booking.availability.orEmpty(), booking.duration),
            booking.startDate,
            booking.checkOutDate,
            activityLive.value?.product,
            activityLive.value?.basicInfo?.cancellationInfo
        )
    }

    /**
     * The favourite flag changes only after the repository call succeeds; on error it keeps its
     * old value and the failure is logged.
     */
    private fun updateFavourite(isFavourite: Boolean) {
        // The repository takes the state before the tap (true removes the favourite).
        favouritesRepository.updateFavourite(parameters.fullActivityId.productId, parameters.fullActivityId.activityId, !isFavourite)
            .subscribe({ favouriteLive.postValue(isFavourite) }, FavouritesErrorLogger)
            .addTo(disposables)
    }

    /**
     * Every field can be null when the box or activity has not loaded yet; the image is the
     * product's first one.
     */
    private fun openSourceBoxInfo() {
        val product = activityLive.value?.product
        sourceBoxInfoEvent.value = SourceBoxInfoBottomSheetParameters(
            voucherId = boxLive.value?.voucherId,
            imageUrl = product?.images?.firstOrNull()?.url,
            productName = product?.title,
            boxName = boxLive.value?.name
        )
    }

    /** Reserving goes on to the booker's details with the stay as chosen. */
    private fun reserve() {
        // With no booking the tap does nothing, and with no start date it opens the date picker
        // instead of going on.
        val booking = currentActivityBooking.value ?: return
        if (booking.startDate == null) {
            openDatePicker()
            return
        }
        // The booking passed on keeps only its selected availabilities.
        eventEmitter.setScreenEvent(NavigationDestination.BookingDetail(parameters.fullActivityId, booking.keepOnlySelectedAvailabilities()))
    }

    /*
     * *********** LOADING
     */

    private fun load(box: Box) {
        // Set before the request so that later store updates arriving meanwhile do not start a
        // second load.
        loadStarted = true
        val fullActivityId = parameters.fullActivityId
        // take(1) keeps only the first emission, so later emissions from the repository do not
        // reload the details.
        activityRepository.retrieveActivity(
            box = box,
            activityId = fullActivityId.activityId,
            plusProductId = fullActivityId.plusProductId,
            startDate = parameters.date?.toLocalDate()
        ).take(1)
            .subscribe({ fetched ->
                // A Plus activity's details are merged into its Plus list item (its product) in the Plus cache.
                val activity = fullActivityId.plusProductId?.let { plusActivityRepository.getActivity(fullActivityId.activityId) } ?: fetched
                // When plusProductId is set the activity from plusActivityRepository replaces the
                // fetched one, falling back to the fetched one if that returns null.
                activityLive.postValue(activity)
                // The details requests use the same activity that was just published.
                loadDetails(box, activity)
            }, { error ->
                Logger.logWarningWithThrowable(TAG, "There was an error retrieving the activity", error)
                // loadStarted stays true here, so later store updates do not retry the activity
                // request.
                mutableErrors.postValue(com.norvino.smartboxbeneficiary.errors.AppErrorFactory.toAppError(error, com.norvino.cadeauboxbeneficiary.R.string.error_title))
            }).addTo(disposables)
    }

    private fun loadDetails(box: Box, activity: BoxActivity) {
        val plusProductId = parameters.fullActivityId.plusProductId
        // Only the three most recent reviews are requested, for display on the page.
        activityRepository.retrieveMostRecentReviews(box, activity, pageSize = 3, isMostRecent = true, plusProductId = plusProductId)
            .subscribe({ reviewsLive.postValue(it) }, { Logger.logWarningWithThrowable(TAG, "There was an error retrieving the reviews", it) })
            .addTo(disposables)
        // The success value is discarded in this subscription; only failures are logged.
        activityRepository.retrieveRatings(activity, parameters.fullActivityId.productId.orEmpty(), plusProductId)
            .subscribe({ }, { Logger.logWarningWithThrowable(TAG, "There was an error retrieving the ratings", it) })
            .addTo(disposables)
        // Availability is not requested for redeemed boxes, for which buildUpsellState always
        // returns the hidden state.
        if (!parameters.isRedeemed) {
            activityRepository.retrieveBooking(box, activity, false, activity.product, parameters.date?.toLocalDate())
                .subscribe({ }, { Logger.logWarningWithThrowable(TAG, "There was an error retrieving the availability", it) })
                .addTo(disposables)
        }
    }

    /**
     * The checks run in order: redeemed, not reservable, no booking, empty availability, then
     * bookable or schedulable depending on whether a start date is set.
     */
    private fun buildUpsellState(booking: CurrentActivityBooking?): UpsellActivityState {
        val activity = activityLive.value
        if (parameters.isRedeemed) return UpsellActivityState.HiddenUpsellActivity
        // Only an explicit false counts, so while the activity is still null the checks continue
        // to the booking.
        if (activity?.basicInfo?.isReservable == false) {
            // A non-reservable activity offers a call when its partner has a phone number, and no
            // action otherwise.
            return activity.basicInfo.partner?.phoneNumber?.let { UpsellActivityState.CallableUpsellActivity(it) }
                ?: UpsellActivityState.NoActionUpsellActivity
        }
        booking ?: return UpsellActivityState.NoActionUpsellActivity
        val information = BookingInformation(booking.availability.orEmpty(), booking.duration)
        // For example, a booking whose availability is null becomes an empty list here and yields
        // UnavailableUpsellActivity.
        if (information.availability.isEmpty()) return UpsellActivityState.UnavailableUpsellActivity
        // The last day comes from the box's adjustStartDate applied to today's date, and the box
        // may still be null.
        val lastDay = boxLive.value.adjustStartDate(LocalDate.now())
        val hasExtraNights = activity?.fullInfo?.hasExtraNights
        val isBedBank = activity?.basicInfo?.isBedbank == true
        val checkIn = booking.startDate
        // A chosen check-in makes the stay bookable with its dates; without one the bar only asks
        // for dates, passing null for both.
        return if (checkIn != null) {
            UpsellActivityState.BookableUpsellActivity(checkIn, booking.checkOutDate, information, booking.calculateTotalPrice(), lastDay, hasExtraNights, isBedBank)
        } else {
            UpsellActivityState.SchedulableUpsellActivity(information, booking.calculateTotalPrice(), null, null, lastDay, hasExtraNights, isBedBank)
        }
    }

    /** The status of the stay chosen so far, for the action bar. */
    fun availabilityStatus(booking: CurrentActivityBooking): DateAvailability.Status? {
        // No status is given until a check-in is chosen.
        val checkIn = booking.startDate ?: return null
        // With no check-out the stay is taken as the booking's duration from check-in; for
        // example, check-in on day D with a duration of 2 ends on day D+2.
        val checkOut = booking.checkOutDate ?: checkIn.plusDays(booking.duration.toLong())
        return AvailabilityCalculator(BookingInformation(booking.availability.orEmpty(), booking.duration)).invoke(checkIn, checkOut)
    }

    /*
     * *********** INHERITED FUNCTIONS
     */

    override fun updateState(newState: NorvinoState) {
        // The box is looked up by the voucher id from the activity id, not by a separate box id.
        val box = newState.boxes.getBox(parameters.fullActivityId.voucherId)
        if (box != null) {
            // Writing only when the box differs avoids re-emitting an equal box and rebuilding
            // upsellState for nothing.
            if (boxLive.value != box) boxLive.value = box
            if (!loadStarted) load(box)
        } else if (!loadStarted) {
            loadStarted = true
            boxService.retrieveBox(parameters.fullActivityId.voucherId)
                .subscribe({ load(it) }, {
                    Logger.logWarningWithThrowable(TAG, "There was an error retrieving the box", it)
                    // Resetting the flag lets the next store update try fetching the box again.
                    loadStarted = false
                    mutableErrors.postValue(com.norvino.smartboxbeneficiary.errors.AppErrorFactory.toAppError(it, com.norvino.cadeauboxbeneficiary.R.string.error_title))
                })
                .addTo(disposables)
        }
        // The base class sees the new state only after this view model has handled it.
        super.updateState(newState)
    }

    /**
     * The bundle is not used; the screen's data comes back from the parameters and the next store
     * update.
     */
    override fun restoreInstanceState(bundle: Bundle?) {
    }

    override fun saveInstanceState(bundle: Bundle?) {
    }
}
