/*
 * Declares the remote calls behind plus activities: paged retrieval, which PlusActivitiesManager
 * consumes, and two booking requests that each return a single response.
 */
package com.norvino.smartboxbeneficiary.services.boxfilter

import com.norvino.smartboxbeneficiary.api.model.PaymentDetails
import com.norvino.smartboxbeneficiary.api.model.SbxPlusActivities
import com.norvino.smartboxbeneficiary.api.model.SbxPlusPerformBookingResponse
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import io.reactivex.Observable
import io.reactivex.Single
import org.threeten.bp.LocalDate

interface PlusActivitiesService {

    /**
     * offset counts items, not pages; PlusActivitiesManager passes page * 20 with the configured
     * page size as limit.
     */
    fun retrievePlusActivities(
        voucherId: String,
        date: LocalDate,
        sort: String,
        filterInformation: FilterInformation,
        offset: Int,
        limit: Int
    ): Observable<SbxPlusActivities>

    fun performBooking(
        boxVoucherId: Box,
        partnerProviderName: String,
        currentActivityBooking: CurrentActivityBooking
    ): Single<SbxPlusPerformBookingResponse>

    /**
     * Returns the same response type as performBooking; this variant takes paymentDetails and an
     * activity id instead of partnerProviderName.
     */
    fun performBookingWithPayment(
        box: Box,
        activityId: String,
        currentActivityBooking: CurrentActivityBooking,
        paymentDetails: PaymentDetails
    ): Single<SbxPlusPerformBookingResponse>
}
