/*
 * Drives the upsell personal-details form. It merges the book and price-breakdown click streams
 * and throttles them. On each click it rebuilds the booking from form state inherited from
 * BaseFormInputViewModel. A book click saves the booking and user info, tracks an event, and emits
 * a navigation event chosen by price. A breakdown click tracks an event and publishes breakdown
 * parameters. The share-info toggle feeds shareInfoLive, which the book branch reads only for
 * tracking, and every subscription is added to the inherited disposables.
 */
package com.norvino.smartboxbeneficiary.upsell2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.booking.util.calculateExtraNights
import com.norvino.smartboxbeneficiary.booking.util.calculateTotalPrice
import com.norvino.smartboxbeneficiary.booking.util.hasPositivePrice
import com.norvino.smartboxbeneficiary.booking.util.keepOnlySelectedAvailabilities
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event.ActivityPriceBreakdown
import com.norvino.smartboxbeneficiary.system.tracking.event.UpsellPersonalDetailsFilled
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseFormInputViewModel
import com.norvino.smartboxbeneficiary.views.pricebreakdown.models.PriceBreakdownFragmentParameters
import com.norvino.smartboxbeneficiary.views.widget.sourcebox.SourceBoxInfoBottomSheetParameters
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

class UpsellPersonalDetailsViewModel(
    application: Application,
    fullActivityId: FullActivityId,
    currentActivityBooking: CurrentActivityBooking
) : BaseFormInputViewModel(application, fullActivityId, currentActivityBooking) {


    companion object {
        private const val TAG = "UpsellPersonalDetailsViewModel"
    }

    /**
     * Holds the last value emitted by the share-info toggle. It stays null until the toggle emits,
     * and the book branch treats null as not shared.
     */
    private val shareInfoLive = MutableLiveData<Boolean>()

    private val plusProductService: BoxActivityRepository by NorvinoApplication.getInstance().inject()
    private val analyticsTracker: AnalyticsManager by NorvinoApplication.getInstance().inject()

    /**
     * Written only by the price-breakdown branch and exposed read-only through getPriceBreakdown.
     */
    private val priceBreakdownEvents = SingleLiveEvent<PriceBreakdownFragmentParameters>()
    fun getPriceBreakdown(): LiveData<PriceBreakdownFragmentParameters> = priceBreakdownEvents

    private val sourceBoxInfoEvents = SingleLiveEvent<SourceBoxInfoBottomSheetParameters>()
    fun getSourceBoxInfo(): LiveData<SourceBoxInfoBottomSheetParameters> = sourceBoxInfoEvents

    /**
     * onNext runs for every click that gets past the throttle, before either branch's logic.
     */
    fun observeBookingClicks(bookClick: Observable<Unit>, priceBreakdownClick: Observable<Unit>, onNext: () -> Unit) {
        // Book clicks are tagged 1 and breakdown clicks 2, so one throttled subscription serves
        // both. Because throttle2 runs after the merge, a book click and a breakdown click are
        // throttled against each other, not separately.
        Observable.merge(
            listOf(
                bookClick.map { 1 },
                priceBreakdownClick.map { 2 }
            )
        )
            .throttle2()
            .doOnNext {
                onNext.invoke()
            }
            .subscribe(
                next@{
                    when (it) {
                        // Next
                        1 -> {

                            val booking = getUpdatedCurrentActivityBooking()
                            // The booking and user info are saved before the navigation event is
                            // emitted.
                            saveCurrentActivityBooking(booking)
                            saveUserInfo(booking.userInfo)

                            // acceptedTerms is always sent as true. The event takes the
                            // constructor's currentActivityBooking, not the rebuilt booking.
                            analyticsTracker.bindComponent(
                                UpsellPersonalDetailsFilled(
                                    voucherId = fullActivityId.voucherId,
                                    currentActivityBooking = currentActivityBooking,
                                    acceptedTerms = true,
                                    acceptedSharePersonalInfo = shareInfoLive.value == true
                                )
                            )

                            // Only navigation uses the filtered booking. The saved copy keeps
                            // every availability.
                            val bookingFiltered = booking.keepOnlySelectedAvailabilities()

                            // The filtered booking decides the destination. A booking with a
                            // positive price goes to the summary screen, and one whose price is
                            // not positive, for example 0, goes straight to confirmation.
                            if (bookingFiltered.hasPositivePrice()) {

                                eventEmitter.setScreenEvent(
                                    NavigationDestination.BookingSummary(
                                        fullActivityId,
                                        bookingFiltered
                                    )
                                )

                            } else {
                                eventEmitter.setScreenEvent(
                                    NavigationDestination.BookingConfirmation(
                                        fullActivityId = fullActivityId,
                                        currentBooking = bookingFiltered
                                    )
                                )
                            }

                        }
                        // Price Breakdown
                        2 -> {

                            // Nothing is saved in this branch. The booking is only read for
                            // tracking and display.
                            val booking = getUpdatedCurrentActivityBooking()

                            // The tracked figures come from the unfiltered booking. The plus
                            // fields are null when no plus product is attached.
                            analyticsTracker.bindComponent(
                                ActivityPriceBreakdown(
                                    voucherId = fullActivityId.voucherId,
                                    activityId = fullActivityId.activityId,
                                    checkInDate = booking.startDate,
                                    checkOutDate = booking.checkOutDate,
                                    includedNights = booking.duration,
                                    extraNights = booking.calculateExtraNights(),
                                    price = booking.calculateTotalPrice(),
                                    plusBoxId = booking.plusProductInformation?.voucherId,
                                    plusPrice = booking.plusProductInformation?.product?.price
                                )
                            )

                            // The breakdown screen receives the filtered booking, so it can differ
                            // from the values just tracked.
                            priceBreakdownEvents.value =
                                PriceBreakdownFragmentParameters(
                                    fullActivityId,
                                    booking.keepOnlySelectedAvailabilities()
                                )

                        }
                    }
                },
                { Logger.logDebugWithThrowable(TAG, "There was an error in the merge of termsClick and bookClick", it) }
            )
            .addTo(disposables)
    }

    fun observeShareInfoToggle(shareInfoLiveToggle: Observable<Boolean>) {
        // postValue accepts emissions from any thread. A read made right after an emission may
        // still see the previous value.
        shareInfoLiveToggle.subscribe(
            { shareInfoLive.postValue(it) },
            { Logger.logDebugWithThrowable(TAG, "error in shareInfo", it) }
        ).addTo(disposables)
    }

    /**
     * Synchronously looks up the plus product for the current activity and publishes the
     * bottom-sheet parameters at once. If the product or box is absent, the matching fields are
     * simply null, and the image is the first one listed, if any.
     */
    fun loadSourceBoxInfo() {
        val plusProduct = plusProductService
            .getPlusProduct(fullActivityId.activityId)

        sourceBoxInfoEvents.value = SourceBoxInfoBottomSheetParameters(
            voucherId = boxLive.value?.voucherId,
            imageUrl = plusProduct?.images?.firstOrNull()?.url,
            productName = plusProduct?.title,
            boxName = boxLive.value?.name
        )
    }
}
