package com.norvino.smartboxbeneficiary.services.box.model

import org.threeten.bp.LocalDate
import java.io.Serializable

/**
 * One day of a booking calendar. [status] tells whether the night can be stayed, [dayStatus]
 * whether the day can be picked; [price] is what the night costs on top of the box.
 */
data class DateAvailability(
    val date: LocalDate,
    val status: Status,
    val dayStatus: Status,
    val price: LocalPrice = LocalPrice()
) : Serializable {
    enum class Status {
        AVAILABLE, PROVISIONAL, UNAVAILABLE
    }
}
