package com.norvino.smartboxbeneficiary.views.pricebreakdown.viewmodels

import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import org.threeten.bp.LocalDateTime

/**
 * The rows of the price breakdown.
 */
sealed class PriceBreakDownInfo {

    /** The nights the box includes, from [start] to [end], at [price] (zero). */
    data class IncludedNightsInfo(
        val nights: Int,
        val start: LocalDateTime,
        val end: LocalDateTime,
        val price: LocalPrice
    ) : PriceBreakDownInfo()

    /** The nights paid on top, from [start] to [end], for [price] in all. */
    data class ExtraNightsInfo(
        val nights: Int,
        val start: LocalDateTime,
        val end: LocalDateTime,
        val price: LocalPrice
    ) : PriceBreakDownInfo()

    /** The price of the plus product. */
    data class PlusInfo(val price: LocalPrice) : PriceBreakDownInfo()

    /** What is paid in all (null when the prices are in different currencies), for how many people and nights. */
    data class TotalInfo(
        val price: LocalPrice?,
        val peopleCount: Int,
        val nights: Int
    ) : PriceBreakDownInfo()
}
