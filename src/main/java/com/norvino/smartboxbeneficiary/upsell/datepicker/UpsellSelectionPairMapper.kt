package com.norvino.smartboxbeneficiary.upsell.datepicker

import androidx.arch.core.util.Function
import com.norvino.smartboxbeneficiary.upsell.checkAvailability
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation
import org.threeten.bp.LocalDateTime

/**
 * Turns (upsell, date) into (date, upsell) so the calendars can be refreshed.
 */
internal object UpsellSelectionPairMapper : Function<Pair<UpsellSelectionInformation?, LocalDateTime?>, Pair<LocalDateTime?, UpsellSelectionInformation?>?> {

    override fun apply(input: Pair<UpsellSelectionInformation?, LocalDateTime?>): Pair<LocalDateTime?, UpsellSelectionInformation?>? = input.run {
        // An upsell wins over a date. The date is used only without one, and both null map to
        // null.
        input.first?.run {

            // The CheckIn date is unavailable for booking
            if (checkInDate != null && checkAvailability(checkInDate) == DateAvailability.Status.UNAVAILABLE) {
                // The date slot is null, and the copy clears the check-in so the selection starts
                // over.
                Pair(null, copy(

                        // Set the check in date as null in order to reset the selection
                        checkInDate = null))

                // The CheckIn date is available or not selected yet
            } else {
                Pair(checkInDate, this)
            }

        } ?: input.second?.let {
            Pair(it, null)
        }
    }
}
