/*
 * Declares the operations for an activity booked against a Box. Each operation takes the Box and a
 * CurrentActivityBooking: creating or booking the activity, fetching its details, or requesting a
 * payment URL.
 */
package com.norvino.smartboxbeneficiary.services.activitybooking

import com.norvino.smartboxbeneficiary.api.model.PaymentDetails
import com.norvino.smartboxbeneficiary.api.model.VoucherUpsellPaymentUrl
import com.norvino.smartboxbeneficiary.services.box.model.LocalBookingDetails
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking

import io.reactivex.Completable
import io.reactivex.Single

interface ActivityBookingService {
    /**
     * createActivityBooking and bookActivity take the same kinds of argument and return a
     * Completable, which signals only completion or an error and carries no value.
     */
    fun createActivityBooking(
            boxVoucherId: Box,
            partnerProviderName: String,
            currentActivityBooking: CurrentActivityBooking
    ): Completable

    fun getActivityBookingDetails(voucher: Box, booking: CurrentActivityBooking): Single<LocalBookingDetails>

    fun bookActivity(currentBox: Box, partnerProviderName: String, currentActivityBooking: CurrentActivityBooking): Completable
    fun requestPaymentUrl(
        box: Box,
        currentActivityBooking: CurrentActivityBooking,
        paymentDetails: PaymentDetails
    ): Single<VoucherUpsellPaymentUrl>
}
