/*
 * Picks the booking's start date, which may be null, for pairing with the cancellation policy on
 * the review screen.
 */
package com.norvino.smartboxbeneficiary.upsellreview

import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import org.threeten.bp.LocalDateTime

object BookingDateSelector : (CurrentActivityBooking) -> LocalDateTime? {
    override fun invoke(model: CurrentActivityBooking): LocalDateTime? {
        return model.startDate
    }
}
