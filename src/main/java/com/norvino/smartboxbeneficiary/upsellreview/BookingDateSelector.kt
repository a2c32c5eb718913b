package com.norvino.smartboxbeneficiary.upsellreview

import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import org.threeten.bp.LocalDateTime as g_2

/**
 * Selects the booking's start date so it can be combined with the policy.
 */
object BookingDateSelector : (CurrentActivityBooking) -> g_2? {
    override fun invoke(model: CurrentActivityBooking): g_2? {
        return model.startDate
    }
}
