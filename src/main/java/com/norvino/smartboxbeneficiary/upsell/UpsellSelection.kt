/*
 * Derives figures for an upsell stay from its start date, end date, minimum nights and a per-day
 * availability map. Each day's dayStatus is read from the map, with missing days counted as
 * unavailable, and the statuses are merged by aggregateStatus. The price sums only the nights past
 * calendar.minNights and then adds the product price. isSelectable combines a span check with that
 * merged status.
 */
package com.norvino.smartboxbeneficiary.upsell

import com.norvino.smartboxbeneficiary.util.extensions.daysDifference
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.util.plus
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation
import kotlin.math.max
import org.threeten.bp.LocalDateTime

fun UpsellSelectionInformation.getAvailabilityOrUnavailable(date: LocalDateTime): DateAvailability {
    // A day absent from the map becomes UNAVAILABLE with a default LocalPrice, so gaps never count
    // as bookable.
    return calendar.availabilities[date.toLocalDate()] ?: DateAvailability(
        date = date.toLocalDate(),
        status = DateAvailability.Status.UNAVAILABLE,
        dayStatus = DateAvailability.Status.UNAVAILABLE,
        price = LocalPrice()
    )
}

fun UpsellSelectionInformation.checkAvailability(dateToCheck: LocalDateTime): DateAvailability.Status? {
    // Unlike getAvailabilityOrUnavailable, a missing day gives null here.
    return calendar.availabilities[dateToCheck.toLocalDate()]?.dayStatus
}

fun UpsellSelectionInformation.calculateAvailabilityStatus(): DateAvailability.Status {
    var availabilityStatus = DateAvailability.Status.UNAVAILABLE
    (startDate)?.let { start ->
        val numberOfDays = endDate?.let { start.daysDifference(it) } ?: calendar.minNights
        val listOfDays = (0 until numberOfDays)
            .map { start.plusDays(it.toLong()) }
        val listOfAvailabilityStatus: List<DateAvailability.Status> = listOfDays
            .map { getAvailabilityOrUnavailable(date = it).dayStatus }
        availabilityStatus = aggregateStatus(listOfAvailabilityStatus = listOfAvailabilityStatus)
    }
    return availabilityStatus
}

fun UpsellSelectionInformation.calculateAmountOfExtraNights(): Int {
    return ifAllNotNull2(startDate, endDate) { start, end ->
        val diff = max(start.daysDifference(end) - calendar.minNights, 0)
        return@ifAllNotNull2 diff
    } ?: 0
}

fun UpsellSelectionInformation.calculatePrice(): LocalPrice {
    var price = ifAllNotNull2(startDate, endDate) { startDay, endDay ->
        var amount: LocalPrice? = null
        // Summing starts after the included nights. With minNights 2, a start on day 1 and an end
        // on day 5, days 3 and 4 are summed and day 5 is not.
        var date = startDay.plusDays(calendar.minNights.toLong())

        if (!date.isBefore(endDay)) {
            return@ifAllNotNull2 LocalPrice(
                value = 0f,
                currencyCode = calendar.availabilities.entries.find { it.value.price.currencyCode.isNotBlank() }?.value?.price?.currencyCode
                    ?: "EUR"
            )
        }

        // Sum the prices of the nights beyond the minimum stay
        while (date.isBefore(endDay)) {
            calendar.availabilities[date.toLocalDate()].apply {
                amount += this?.price
            }
            date = date.plusDays(1)
        }

        return@ifAllNotNull2 amount ?: LocalPrice(
            value = 0f,
            currencyCode = calendar.availabilities.entries.find { it.value.price.currencyCode.isNotBlank() }?.value?.price?.currencyCode
                ?: "EUR"
        )
    }

    if (price == null) {
        price = LocalPrice(
            value = 0f,
            currencyCode = calendar.availabilities.entries.find { it.value.price.currencyCode.isNotBlank() }?.value?.price?.currencyCode
                ?: "EUR"
        )
    }

    val priceCategory = product?.price
    if (priceCategory != null) {
        // If adding the product price yields null, the nights-only price is kept.
        val totalPrice = priceCategory + price
        if (totalPrice != null) {
            price = totalPrice
        }
    }

    return price
}

fun UpsellSelectionInformation.isSelectable(): Boolean {
    // A missing date, a span shorter than minNights, or any UNAVAILABLE day among those checked
    // makes this false.
    return ifAllNotNull2(startDate, endDate) { start, end ->
        (start.daysDifference(end) >= calendar.minNights)
                && (calculateAvailabilityStatus().let {
            it == DateAvailability.Status.AVAILABLE || it == DateAvailability.Status.PROVISIONAL
        })
    } ?: false
}

// The least favourable status present wins
fun aggregateStatus(listOfAvailabilityStatus: List<DateAvailability.Status>): DateAvailability.Status {
    // An empty list, or one holding only other statuses, falls through to UNAVAILABLE.
    return when {
        listOfAvailabilityStatus.contains(DateAvailability.Status.UNAVAILABLE) -> DateAvailability.Status.UNAVAILABLE
        listOfAvailabilityStatus.contains(DateAvailability.Status.PROVISIONAL) -> DateAvailability.Status.PROVISIONAL
        listOfAvailabilityStatus.contains(DateAvailability.Status.AVAILABLE) -> DateAvailability.Status.AVAILABLE
        else -> DateAvailability.Status.UNAVAILABLE
    }
}
