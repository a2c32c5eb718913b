/*
 * Splits each activity/booking pair and passes it, with the box given at construction, to
 * createAvailabilityPair. That function dispatches the availability-end action and rebuilds the
 * same pair for downstream. No service is injected here, because the only effect is on the store.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking

/**
Lance l'action de fin de récupération de la disponibilité de la réservation
 */
class BookingAvailabilityMapper(
    private val box: Box
) : io.reactivex.SingleTransformer<Pair<BoxActivity, CurrentActivityBooking>, Pair<BoxActivity, CurrentActivityBooking>> {

    override fun apply(upstream: io.reactivex.Single<Pair<BoxActivity, CurrentActivityBooking>>): io.reactivex.SingleSource<Pair<BoxActivity, CurrentActivityBooking>> {
        return upstream.map {
            val activity = it.first
            val booking = it.second
            createAvailabilityPair(box, activity, booking)
        }
    }
}
