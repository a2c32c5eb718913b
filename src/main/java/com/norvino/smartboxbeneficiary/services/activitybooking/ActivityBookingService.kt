package com.norvino.smartboxbeneficiary.services.activitybooking

import com.norvino.smartboxbeneficiary.api.model.PaymentDetails
import com.norvino.smartboxbeneficiary.api.model.VoucherUpsellPaymentUrl
import com.norvino.smartboxbeneficiary.services.box.model.LocalBookingDetails
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking

import io.reactivex.Completable as a
import io.reactivex.Single as m

/**
 * Every operation takes the CurrentActivityBooking together with the Box it belongs to.
 */
interface ActivityBookingService {
    fun createActivityBooking(
            boxVoucherId: Box,
            partnerProviderName: String,
            currentActivityBooking: CurrentActivityBooking
    ): a

    fun getActivityBookingDetails(voucher: Box, booking: CurrentActivityBooking): m<LocalBookingDetails>

    fun cancelActivityBooking(currentBox: Box, partnerProviderName: String, currentActivityBooking: CurrentActivityBooking): a
    fun requestPaymentUrl(
        box: Box,
        currentActivityBooking: CurrentActivityBooking,
        paymentDetails: PaymentDetails
    ): m<VoucherUpsellPaymentUrl>
}
