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
            box: Box,
            experienceId: String,
            booking: CurrentActivityBooking
    ): a

    fun getActivityBookingDetails(voucher: Box, booking: CurrentActivityBooking): m<LocalBookingDetails>

    /**
     * The first parameter is a Box despite its voucherId name; the booking itself is identified by
     * bookingCode.
     */
    fun cancelActivityBooking(voucherId: Box, bookingCode: String, booking: CurrentActivityBooking): a
    fun requestPaymentUrl(
        box: Box,
        currentActivityBooking: CurrentActivityBooking,
        paymentDetails: PaymentDetails
    ): m<VoucherUpsellPaymentUrl>
}
