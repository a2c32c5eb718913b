/*
 * Checks three calculations on CurrentActivityBooking: nights beyond those included, the
 * availability of the whole stay, and the total price with a plus product. They run on plain
 * values, so no Robolectric runner is used.
 */
package com.norvino.smartboxbeneficiary.state

import com.norvino.smartboxbeneficiary.booking.util.calculateAvailabilityStatus
import com.norvino.smartboxbeneficiary.booking.util.calculateExtraNights
import com.norvino.smartboxbeneficiary.booking.util.calculateTotalPrice
import com.norvino.smartboxbeneficiary.services.activityplus.model.LocalSbxPlusActivityProduct
import com.norvino.smartboxbeneficiary.services.activityplus.model.PlusProductInformation
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability.Status
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class BookingCalculationsTest {

    private val checkIn = LocalDateTime.of(2030, 3, 1, 14, 0)

    /**
     * Builds one map entry keyed by the date offset days after check-in, with the same status in
     * both status slots.
     */
    private fun day(offset: Long, status: Status) =
        checkIn.toLocalDate().plusDays(offset).let { it to DateAvailability(it, status, status) }

    @Test
    fun nightsBeyondTheIncludedOnesAreExtra() {
        // The stay spans 5 nights and 3 are included, so 5 − 3 = 2 are extra. With 6 included the
        // result is 0, not negative.
        val booking = CurrentActivityBooking("42", startDate = checkIn, checkOutDate = checkIn.plusDays(5), duration = 3)
        assertEquals(2, booking.calculateExtraNights())
        assertEquals(0, booking.copy(duration = 6).calculateExtraNights())
    }

    @Test
    fun theWorstNightOfTheStayDecidesItsAvailability() {
        val availability: Map<LocalDate, DateAvailability> =
            mapOf(day(0, Status.AVAILABLE), day(1, Status.PROVISIONAL), day(2, Status.UNAVAILABLE))
        // Check-out at +2 covers nights 0 and 1, and the worst of those is PROVISIONAL. Moving
        // check-out to +3 adds the UNAVAILABLE night.
        val booking = CurrentActivityBooking("42", startDate = checkIn, checkOutDate = checkIn.plusDays(2), availability = availability)
        assertEquals(Status.PROVISIONAL, booking.calculateAvailabilityStatus())
        assertEquals(Status.UNAVAILABLE, booking.copy(checkOutDate = checkIn.plusDays(3)).calculateAvailabilityStatus())
    }

    @Test
    fun thePlusProductPriceIsAddedOnlyInTheSameCurrency() {
        val plus = PlusProductInformation(LocalSbxPlusActivityProduct("P500", null, emptyList(), null, LocalPrice(39f, "EUR")))
        // "eur" and "EUR" are added as one currency, 10 + 39 = 49, and the total takes "EUR". With
        // CHF only the plus price of 39 remains, and a null booking totals 0 EUR.
        val booking = CurrentActivityBooking("42", price = LocalPrice(10f, "eur"), plusProductInformation = plus)
        assertEquals(LocalPrice(49f, "EUR"), booking.calculateTotalPrice())
        assertEquals(LocalPrice(39f, "EUR"), booking.copy(price = LocalPrice(10f, "CHF")).calculateTotalPrice())
        assertEquals(LocalPrice(0f, "EUR"), (null as CurrentActivityBooking?).calculateTotalPrice())
    }
}
