package com.norvino.smartboxbeneficiary.services.box.model

import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * The filters a box's activity list was loaded with; equal filters share a cache entry.
 */
data class BoxFilters(
    val filter: FilterInformation,
    val date: LocalDate?,
    val lastUpdatedTime: LocalDateTime?,
    val sort: String
) {
    companion object {
        fun empty() = BoxFilters(FilterInformation(), null, null, "selection")
    }
}
