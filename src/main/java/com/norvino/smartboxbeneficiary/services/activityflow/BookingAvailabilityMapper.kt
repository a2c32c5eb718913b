package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking

/**
Lance l'action de fin de récupération de la disponibilité de la réservation
 */
class BookingAvailabilityMapper(
    private val box: Box
) : f.b.r<Pair<BoxActivity, CurrentActivityBooking>, Pair<BoxActivity, CurrentActivityBooking>> {

    override fun a(upstream: f.b.m<Pair<BoxActivity, CurrentActivityBooking>>): f.b.q<Pair<BoxActivity, CurrentActivityBooking>> {
        return upstream.p {
            val activity = it.first
            val booking = it.second
            // Sends the availability-end action for this box's voucher, then passes the same
            // activity and booking on.
            createAvailabilityPair(box, activity, booking)
        }
    }
}
