/*
 * Turns call-to-action clicks into webview navigation for the current voucher and also offers
 * navigation to voucher feedback. Clicks are throttled, and each one reads the current box data at
 * that moment to choose the endpoint. Subscriptions are added to the inherited disposables, and
 * errors only reach a debug logger.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import android.app.Application
import com.norvino.smartboxbeneficiary.util.isAllowedCategory
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewEndpointProvider
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

open class CommonBoxDetailsViewModel(
        application: Application,
        currentVoucherId: String,
        currentProductId: String?,
        currentScreenName: String
) : BaseBoxDetailsViewModel(application, currentVoucherId, currentProductId, currentScreenName) {

    companion object

    /**
     * Each click is mapped to the code 1 and merged from a one-item list, then throttled. The when
     * below handles only that code.
     */
    fun bindCallToActions(callToActionClicks: Observable<Unit>) {
        Observable
                .merge(
                        listOf(
                                callToActionClicks.map {
                                    1
                                })
                )
                .throttle2()
                .subscribe({ action ->
                    val box = currentBoxData.value
                    when (action) {
                        1 -> {
                            if (box != null) {
                                // isBooked is nullable, so a null value counts as not booked.
                                // Booked or allowed-category boxes open the user boxes endpoint
                                // under the name cancelBookingWeb.
                                if (box.isBooked == true || box.isAllowedCategory) {
                                    val (urlFinal, isExternalUrl) = WebviewEndpointProvider.resolveEndpoint(WebviewEndpointProvider.Endpoint.USER_BOXES).let { it.url to it.external }
                                    val config = WebviewConfig(urlFinal, isExternalUrl)
                                    openWebviewForVoucher(
                                            config,
                                            "cancelBookingWeb",
                                            currentVoucherId
                                    )
                                } else {
                                    // An unbooked box with no bookingUrl makes the click do
                                    // nothing.
                                    val bookingUrl = box.bookingUrl
                                    if (bookingUrl != null) {
                                        // The booking URL is passed to the resolver, which returns
                                        // the final URL and whether it is external.
                                        val (urlFinal, isExternalUrl) = WebviewEndpointProvider.resolveEndpoint(
                                                    WebviewEndpointProvider.Endpoint.BOOK_ACTIVITY,
                                                     bookingUrl).let { it.url to it.external }
                                        val config = WebviewConfig(urlFinal, isExternalUrl)

                                        openWebviewForVoucher(
                                                config,
                                                "BookingWeb",
                                                currentVoucherId
                                        )
                                    }
                                }
                            }
                        }
                    }
                }, ErrorLogger)
                .addTo(disposables)
    }

    /**
     * Emits a VoucherFeedback destination with the current voucher id, false, and boxId.
     */
    fun navigateToBoxDetails() {
        eventEmitter.setScreenEvent(
                NavigationDestination.VoucherFeedback(
                        currentVoucherId,
                false,
                        boxId
                )
        )
    }

    /**
     * The message mentions image and options clicks, but only call-to-action clicks are merged
     * above.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger.logDebugWithThrowable("CommonBoxDetailsViewModel", "There was an error in the merge of imageClick, optionsClick, callToActionClicks", throwable)
        }
    }
}
