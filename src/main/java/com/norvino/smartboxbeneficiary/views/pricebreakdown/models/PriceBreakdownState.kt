package com.norvino.smartboxbeneficiary.views.pricebreakdown.models

import com.norvino.smartboxbeneficiary.views.pricebreakdown.viewmodels.PriceBreakDownInfo

/**
 * What the price breakdown shows: the activity's title and one row per part of the price. A null
 * row is not shown; with only a title, the dates or the people count were not known.
 */
data class PriceBreakdownState(
    val title: String = "",
    val includedNights: PriceBreakDownInfo.IncludedNightsInfo? = null,
    val extraNights: PriceBreakDownInfo.ExtraNightsInfo? = null,
    val plus: PriceBreakDownInfo.PlusInfo? = null,
    val total: PriceBreakDownInfo.TotalInfo? = null
)
