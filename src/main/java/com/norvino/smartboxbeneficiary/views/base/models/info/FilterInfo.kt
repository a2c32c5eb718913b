/*
 * List entry that wraps a FilterInformation. Equality requires the exact same runtime class, so a
 * subclass instance never equals a plain FilterInfo. It then compares filter and headerIndex,
 * which stays 0 unless a subclass overrides it.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.models.box.FilterInformation

open class FilterInfo(
    val filter: FilterInformation
) : IndexedInfo {

    override val headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FilterInfo
        if (filter != other.filter) return false
        return headerIndex == other.headerIndex
    }

    override fun hashCode(): Int = filter.hashCode() * 31 + headerIndex

    override fun toString() = "FilterInfo(filter=$filter)"
}
