/*
 * Holds one voucher's activity filter state, which observeActivities pairs with the matching
 * activities; every field except voucherId has a default.
 */
package com.norvino.smartboxbeneficiary.services.boxfilter

import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import org.threeten.bp.LocalDate

data class BoxFilterInformation(
    val voucherId: String,
    val date: LocalDate? = null,
    val questionIndicator: String = "selection",
    val filterInformation: FilterInformation = FilterInformation(),
    val currentCount: Int = 0,
    val totalCount: Int? = null
)
