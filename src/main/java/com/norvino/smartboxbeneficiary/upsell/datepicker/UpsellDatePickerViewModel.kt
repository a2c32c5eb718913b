package com.norvino.smartboxbeneficiary.upsell.datepicker

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.smartboxbeneficiary.booking.util.keepOnlySelectedAvailabilities
import com.norvino.smartboxbeneficiary.upsell.aggregateStatus
import com.norvino.smartboxbeneficiary.upsell.calculateAmountOfExtraNights
import com.norvino.smartboxbeneficiary.upsell.calculatePrice
import com.norvino.smartboxbeneficiary.upsell.checkAvailability
import com.norvino.smartboxbeneficiary.upsell.getAvailabilityOrUnavailable
import com.norvino.smartboxbeneficiary.upsell.isSelectable
import com.norvino.smartboxbeneficiary.util.extensions.daysDifference
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.zipAny
import com.norvino.smartboxbeneficiary.util.zipAny3
import com.norvino.smartboxbeneficiary.services.activityplus.model.PlusProductInformation
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event.ActivityPriceBreakdown
import com.norvino.smartboxbeneficiary.system.tracking.event.ExtraNightBannerClick
import com.norvino.smartboxbeneficiary.system.tracking.event.GlobalCalendarApplyDateFilter
import com.norvino.smartboxbeneficiary.system.tracking.event.GlobalCalendarViewed
import com.norvino.smartboxbeneficiary.system.tracking.event.PartnerCalendarCheckInSelection
import com.norvino.smartboxbeneficiary.system.tracking.event.PartnerCalendarCheckOutSelection
import com.norvino.smartboxbeneficiary.system.tracking.event.PartnerCalendarDateConfirmed
import com.norvino.smartboxbeneficiary.system.tracking.event.PartnerCalendarViewed
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.calendar.fragments.PopoverType
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation
import com.norvino.smartboxbeneficiary.views.pricebreakdown.models.PriceBreakdownFragmentParameters
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.CancellationPolicyInfo
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.getKoin
import org.threeten.bp.LocalDateTime

@SuppressLint("CheckResult")
class UpsellDatePickerViewModel private constructor(
        application: Application,
        private val activityId: String?
) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * Upsell flow. Property initializers and the init block run before this body, so the analytics
     * lazy and the LiveData fields already exist here. ExtraNightBannerClick is sent only when
     * fromExtraNightBanner is exactly true.
     */
    constructor(application: Application, upsellSelectionInformation: UpsellSelectionInformation, activityId: String?) : this(application, activityId) {
        this.upsellSelectionInformation = upsellSelectionInformation
        // postValue delivers on the main thread later, so upsellInformation.value can still be
        // null right after construction.
        upsellInformation.postValue(upsellSelectionInformation)
        getActivityService().bindComponent(PartnerCalendarViewed(activityId, this.upsellSelectionInformation))
        if (this.upsellSelectionInformation?.fromExtraNightBanner == true) {
            getActivityService().bindComponent(ExtraNightBannerClick(activityId, this.upsellSelectionInformation))
        }
    }

    /**
     * Single-date flow. No upsell information is set, so canSelect, the popover and the price
     * breakdown depend on singleDateData alone.
     */
    constructor(application: Application, singleDate: LocalDateTime?, activityId: String?) : this(application, activityId) {
        this.singleDate = singleDate
        singleDateData.postValue(this.singleDate)
        getActivityService().bindComponent(GlobalCalendarViewed(activityId, this.singleDate))
    }

    /**
     * Service to obtain analytics
     */
    private val activityServiceLazy = (getApplication() as Application).getKoin()._scopeRegistry.rootScope.let { scope ->
        lazy {
            scope.get<AnalyticsManager>(AnalyticsManager::class, null, null)
        }
    }


    /**
     * Set once by the upsell constructor and never changed by selectUpsell. canSelect and the
     * navigation click compare against or return this opening selection.
     */
    private var upsellSelectionInformation: UpsellSelectionInformation? = null

    private var singleDate: LocalDateTime? = null

    /**
     * Feeds canSelect. Until it reports a connection, selection stays disabled.
     */
    private val dateRangeSource = ConnectivityBehaviour()

    private val singleDateData = MutableLiveData<LocalDateTime>()

    /**
     * Contains the information about the selected upsell
     */
    private val upsellInformation = MutableLiveData<UpsellSelectionInformation>()

    /**
     * Some information required to show the price breakdown
     */
    private val priceBreakdownParameters = SingleLiveEvent<PriceBreakdownFragmentParameters>()

    /**
     * Pair of [UpsellSelectionInformation] to the account and the date when the user selects in global calendar.
     */
    private val pendingSelection = SingleLiveEvent<Pair<UpsellSelectionInformation?, LocalDateTime?>?>()

    /**
     * This [LiveData] returns the [Pair] with the [UpsellSelectionInformation] which will be sent to the account section
     * to book an upsell and if any date is unavailable it returs the [Pair] with the date in order to refresh the
     * calendars
     */
    private val pendingDatePair: LiveData<Pair<LocalDateTime?, UpsellSelectionInformation?>?> =
            Transformations.map(zipAny(upsellInformation, singleDateData), UpsellSelectionPairMapper)

    /**
     * Delegate [LiveData] which indicates if the data picker can be selected. Emits false if the selection is not possible
     */
    private val canSelect: LiveData<Boolean> = Transformations.map(zipAny3(upsellInformation, singleDateData, dateRangeSource.connected)) {
        val upsellSelectionInformation = it.first
        val date = it.second
        val isDataSourceConnected = it.third
        // Connectivity is checked first, so no other rule can enable selection while disconnected.
        // The check-in comparison uses the opening selection held in the property, not the latest
        // emitted value.
        when {
            // A connection state that has not been reported yet (null) counts as disconnected.
            isDataSourceConnected == null || !isDataSourceConnected -> false

            // If the upsell has been selected and the old selection is different to the new selection
            upsellSelectionInformation?.isSelected == true && upsellSelectionInformation.checkInDate != this.upsellSelectionInformation?.checkInDate -> true

            // If the upsell has not been selected and the upsell information is selectable
            upsellSelectionInformation?.isSelected != true && upsellSelectionInformation?.isSelectable() == true -> true

            // If the upsell has not been selected and there is a single date
            upsellSelectionInformation?.isSelected != true && date != null -> true
            else -> false
        }
    }

    /**
     * Observable to react to popover changes
     */
    private val popover: LiveData<PopoverType?> = Transformations.map(upsellInformation.distinctUntilChanged()) {
        // A null or already selected upsell shows no popover.
        if (it == null || it.isSelected) {
            null
        } else {
            buildPopover(it)
        }
    }

    init {
        addBehaviour(dateRangeSource)
    }

    /*
     * *********** PRIVATE FUNCTIONS
     */

    private fun buildPopover(upsellSelectionInformation: UpsellSelectionInformation): PopoverType? {
        // Computed before branching. When check-in is null the list is empty and goes unused.
        val dateAvailabilities = getDateAvailabilities(upsellSelectionInformation)

        return when {

            // Not selected any date
            upsellSelectionInformation.checkInDate == null -> {
                PopoverType.RangeNotSelected
            }

            // Timed selection (not yet selected Check out date)
            upsellSelectionInformation.checkOutDate == null -> {

                // In this branch the list holds only the check-in day when that day is
                // unavailable. Otherwise it covers the minimum-night window starting at check-in.
                val daysAvailabilityStatus = dateAvailabilities.map { it.dayStatus }

                /* Check if any date is unavailable */
                val aggregateStatus = aggregateStatus(daysAvailabilityStatus)

                // 1. There is an unavailable date in the proposed range
                if (aggregateStatus == DateAvailability.Status.UNAVAILABLE) {
                    // A) The CheckInDate is unavailable
                    if (upsellSelectionInformation.checkAvailability(upsellSelectionInformation.checkInDate) == DateAvailability.Status.UNAVAILABLE) {

                        val listOfUnavailableDates = dateAvailabilities.filter { it.dayStatus ==
                                DateAvailability.Status.UNAVAILABLE }

                        PopoverType.TimedUnavailableDate(listOfUnavailableDates)

                        // B) There is an unavailable date in the range selected proposal
                    } else {
                        // Check-in itself is fine, but another day in the minimum-night window is
                        // unavailable.
                        PopoverType.RangeNotContinuous
                    }
                } else {
                    // 2. The last day of the range is not selected yet (last Check Out date)
                    PopoverType.TimedCheckOutNotSelected
                }
            }

            // Continuous selection

            // 1. The minimum days is not accomplished
            daysDifference(
                    upsellSelectionInformation.checkInDate,
                    upsellSelectionInformation.checkOutDate) < upsellSelectionInformation.availabilityInformation.minimumNights -> {
                // For example, 2 nights between check-in and check-out with minimumNights 3 shows
                // this popover with 3.
                PopoverType.RangeMinimumNotSelected(upsellSelectionInformation.availabilityInformation.minimumNights)
            }

            else -> {
                val daysAvailabilityStatus = dateAvailabilities.map { it.dayStatus }

                /* Check if any date is unavailable */
                val aggregateStatus = aggregateStatus(daysAvailabilityStatus)

                when {

                    // 2. There is an unavailable date between both selected dates
                    aggregateStatus != DateAvailability.Status.AVAILABLE && aggregateStatus != DateAvailability.Status.PROVISIONAL -> {

                        val listOfUnavailableDates = dateAvailabilities.filter { it.dayStatus ==
                                DateAvailability.Status.UNAVAILABLE }

                        // Exactly one unavailable day gets the singular popover. Two or more get
                        // the multiple-dates variant.
                        if (listOfUnavailableDates.size == 1) {
                            PopoverType.RangeUnavailableDate(listOfUnavailableDates)
                        } else {
                            PopoverType.RangeUnavailableMultipleDates(listOfUnavailableDates)
                        }
                    }

                    /* There is no errors in the range so we need to check if it is a provisional or an instant quotation */
                    else -> {
                        // Only AVAILABLE or PROVISIONAL reach this branch, so else means
                        // provisional.
                        when (aggregateStatus) {
                            DateAvailability.Status.AVAILABLE ->
                                PopoverType.RangeInstant(
                                        upsellSelectionInformation.checkInDate.toLocalDate(),
                                        upsellSelectionInformation.checkOutDate.toLocalDate())

                            else ->
                                PopoverType.RangeProvisional(
                                        upsellSelectionInformation.checkInDate.toLocalDate(),
                                        upsellSelectionInformation.checkOutDate.toLocalDate())
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the parameters for build the price breakdown fragment.
     *
     * @return the parameters to configure the [PriceBreakdownFragment].
     */
    private fun buildPriceBreakdownParameters(upsellSelectionInformation: UpsellSelectionInformation): PriceBreakdownFragmentParameters {

        /* Calculate the Total Price */
        val totalPrice = upsellSelectionInformation.calculatePrice()

        /* Send the Analytics event */
        getActivityService().bindComponent(
                ActivityPriceBreakdown(
                        upsellSelectionInformation.multipleMonthsInformation.boxId,
                        upsellSelectionInformation.multipleMonthsInformation.activityId,
                        upsellSelectionInformation.checkInDate,
                        upsellSelectionInformation.checkOutDate,
                        upsellSelectionInformation.availabilityInformation.minimumNights,
                        upsellSelectionInformation.calculateAmountOfExtraNights(),
                        totalPrice,
                        upsellSelectionInformation.plusProduct?.productId,
                        upsellSelectionInformation.plusProduct?.price))

        val currentActivityBooking = CurrentActivityBooking(
                activityId = upsellSelectionInformation.multipleMonthsInformation.activityId,
                activityName = "",
                startDate = upsellSelectionInformation.checkInDate,
                checkOutDate = upsellSelectionInformation.checkOutDate,
                availability = upsellSelectionInformation.availabilityInformation.availableDates,
                duration = upsellSelectionInformation.availabilityInformation.minimumNights,
                price = totalPrice,
                extraNightsPrice = upsellSelectionInformation.copy(plusProduct = null).calculatePrice(),
                cancellationPolicyInfo = upsellSelectionInformation.cancellationInfo?.let {
                    val baseRate = it.hasCancellation
                    val cancellationFee = it.cancellationTimeLimit
                    // Cancellation info is kept whenever the selection has it. A missing fee is
                    // passed as -1.0F instead of dropping the policy.
                    CancellationPolicyInfo(baseRate, cancellationFee)
                },
                plusProductInformation = upsellSelectionInformation.plusProduct?.let { PlusProductInformation(it) })

        /* Calculate the price breakdown parameters */
        return PriceBreakdownFragmentParameters(
                boxActivityAndFullActivityId = upsellSelectionInformation.multipleMonthsInformation.fullActivityId,
                currentActivityBooking = currentActivityBooking
                        .keepOnlySelectedAvailabilities())
    }

    /**
     * Returns the list of [DateAvailability] given a selection
     *
     * @param upsellSelectionInformation current upsell selection
     */
    private fun getDateAvailabilities(upsellSelectionInformation: UpsellSelectionInformation): List<DateAvailability> {

        return when {

            // Check In and Check Out are selected
            upsellSelectionInformation.checkOutDate != null && upsellSelectionInformation.checkInDate != null -> {

                // Get all the selected dates
                (0 until daysDifference(upsellSelectionInformation.checkInDate, upsellSelectionInformation.checkOutDate)).mapNotNull {
                    upsellSelectionInformation.checkInDate.plusDays(it.toLong())
                }.map {
                    upsellSelectionInformation.getAvailabilityOrUnavailable(it)
                }
            }

            // Only Check In is selected and the Check In selected date is unavailable
            upsellSelectionInformation.checkOutDate == null && upsellSelectionInformation.checkInDate != null &&
                    upsellSelectionInformation.availabilityInformation.availableDates[upsellSelectionInformation.checkInDate.toLocalDate()]?.dayStatus ==
                    DateAvailability.Status.UNAVAILABLE -> {
                // Only the check-in day is returned, so the timed popover lists just that day.
                listOf(upsellSelectionInformation.checkInDate).map { upsellSelectionInformation.getAvailabilityOrUnavailable(it) }
            }

            // Only Check In is selected and the Check In selected date is available
            upsellSelectionInformation.checkOutDate == null && upsellSelectionInformation.checkInDate != null -> {

                // Get all the selected dates
                (0 until upsellSelectionInformation.availabilityInformation.minimumNights).mapNotNull {
                    upsellSelectionInformation.checkInDate.plusDays(it.toLong())
                }.map {
                    upsellSelectionInformation.getAvailabilityOrUnavailable(it)
                }
            }

            else ->
                listOf()
        }
    }

    /*
     * *********** LISTENERS
     */

    /**
     * Linked to all the clicks of the UI
     *
     * @param navigationClicksThrottle Throttled Observable which triggers every time the navigation ui is clicked
     * @param selectClicksThrottle Throttled Observable which triggers every time the ok button ui is clicked
     * @param openPriceBreakdownClick Throttled Observable which triggers every time the open price breakdown is clicked
     */
    fun bindClicks(
            navigationClicksThrottle: Observable<Unit>,
            selectClicksThrottle: Observable<Unit>,
            openPriceBreakdownClick: Observable<Unit>) {

        // Each click stream is tagged with 1, 2 or 3 so that one subscriber can route all of them.
        val disposable = Observable.merge(
                /* Handle if the navigation ui is clicked */
                navigationClicksThrottle.map { 1 },

                /* Handle if the ok button ui is clicked */
                selectClicksThrottle.map { 2 },

                /* Handle the price breakdown click */
                openPriceBreakdownClick.map { 3 })
                .subscribe({

                    when (it) {

                        1 -> {
                            // In the upsell flow this posts the selection the screen was opened
                            // with, not the current one. Otherwise it posts the opening single
                            // date.
                            pendingSelection.postValue(
                                    if (upsellInformation.value != null) Pair(upsellSelectionInformation, null)
                                    else Pair(null, singleDate))
                        }

                        2 -> {
                            val upSellInfo: UpsellSelectionInformation? = upsellInformation.value
                            var date: LocalDateTime? = null
                            if (upSellInfo != null) {
                                getActivityService().bindComponent(PartnerCalendarDateConfirmed(activityId, upSellInfo))
                            } else {
                                // The single date is read only when no upsell is present, so an
                                // upsell selection takes precedence.
                                date = singleDateData.value
                                date?.let { getActivityService().bindComponent(GlobalCalendarApplyDateFilter(activityId, it)) }
                            }
                            // Nothing is posted as a selection when neither an upsell nor a date is selected
                            pendingSelection.postValue(if (upSellInfo != null || date != null) Pair(upSellInfo, date) else null)
                        }

                        /* Show Price breakdown */
                        3 -> {

                            // Without an upsell selection, the click does nothing.
                            val upsellSelectionInformation = upsellInformation.value

                            // Trigger the price breakdown parameters
                            upsellSelectionInformation?.let {
                                // setValue, unlike the postValue calls in the other branches,
                                // requires this subscriber to run on the main thread.
                                priceBreakdownParameters.value = buildPriceBreakdownParameters(it)
                            }
                        }
                    }
                },

                { Logger.logWarningWithThrowable(TAG, "There was a problem in merge", it) })

        // Disposed together with the view model. An error is logged and ends the merged stream, so
        // later clicks are ignored.
        disposable.addTo(disposables)
    }

    /*
     * *********** PUBLIC FUNCTIONS
     */

    fun getActivityId(): String? {
        return activityId
    }

    /**
     * Check-in alone sends the check-in event and both dates send the check-out event. With no
     * check-in, no event is sent, but the value is still stored.
     */
    fun selectUpsell(upsellSelectionInformation: UpsellSelectionInformation) {
        if (upsellSelectionInformation.checkInDate != null && upsellSelectionInformation.checkOutDate == null) {
            getActivityService().bindComponent(PartnerCalendarCheckInSelection(activityId, upsellSelectionInformation))
        } else if (upsellSelectionInformation.checkInDate != null && upsellSelectionInformation.checkOutDate != null) {
            getActivityService().bindComponent(PartnerCalendarCheckOutSelection(activityId, upsellSelectionInformation))
        }
        // setValue, so this must be called on the main thread. It drives canSelect, the popover
        // and pendingDatePair.
        this.upsellInformation.value = upsellSelectionInformation
    }

    fun selectSingleDate(selectedDate: LocalDateTime?) {
        this.singleDateData.value = selectedDate
    }

    /*
     * *********** GETTERS
     */

    fun getCanSelect(): LiveData<Boolean> = canSelect.distinctUntilChanged()

    fun getPopover(): LiveData<PopoverType?> = popover

    fun getPriceBreakdown(): LiveData<PriceBreakdownFragmentParameters> = priceBreakdownParameters

    /**
     * Equal consecutive pairs are suppressed, so the calendars refresh only when the pair changes.
     */
    fun getPendingDatePair(): LiveData<Pair<LocalDateTime?, UpsellSelectionInformation?>?> = pendingDatePair.distinctUntilChanged()

    fun getPendingSelectionData(): LiveData<Pair<UpsellSelectionInformation?, LocalDateTime?>?> = pendingSelection

    /*
     * *********** PRIVATE FUNCTIONS
     */

    /**
     * Returns the [AnalyticsManager]
     */
    private fun getActivityService(): AnalyticsManager {
        // The first call creates the AnalyticsManager, and every later call reuses it.
        return activityServiceLazy.value
    }

    /*
     * *********** INHERITED FUNCTIONS
     */

    override fun restoreInstanceState(bundle: Bundle?) {

    }

    /**
     * Nothing is saved. Selections exist only in this instance's LiveData.
     */
    override fun saveInstanceState(bundle: Bundle?) {

    }

    companion object {
        private const val TAG = "UpsellDatePickerViewModel"
    }
}
