/*
 * Sums nightly prices from nbDays after check-in up to the day before check-out. For example,
 * check-in on day 0, nbDays 2 and check-out on day 5 add the prices for days 2, 3 and 4. Times of
 * day take part in the comparison.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

object PriceCalculator {

    fun calculatePrice(
        currencyCode: String, checkIn: LocalDateTime, nbDays: Int, availability: Map<LocalDate, DateAvailability>,
        checkOut: LocalDateTime
    ): LocalPrice {
        var amount = 0.0f
        var currentDate = checkIn.plusDays(nbDays.toLong())
        while (currentDate <= checkOut.minusDays(1)) {
            val dateAvailability = availability[currentDate.toLocalDate()]
            // A day missing from the map, or a day with no price, adds 0.
            val price = if (dateAvailability != null && dateAvailability.price != null) {
                dateAvailability.price.value
            } else {
                0.0f
            }
            amount += price
            currentDate = currentDate.plusDays(1)
        }
        return LocalPrice(amount, currencyCode)
    }

}
