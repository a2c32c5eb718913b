/*
 * A see-all list entry compared by its nullable isConnected flag and headerIndex; hashCode mixes
 * both values.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

/**
 * A [IndexedInfo] to display a see all button in a section list.
 */
class SeeAllInfo(val isConnected: Boolean? = true) : IndexedInfo {
    override var headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeeAllInfo) return false

        if (isConnected != other.isConnected) return false
        if (headerIndex != other.headerIndex) return false

        return true
    }

    override fun hashCode(): Int {
        // A null flag adds 0, so null and true hash apart: with headerIndex 2, null gives 2 and
        // true gives 1231*31+2 = 38163.
        var result = isConnected?.hashCode() ?: 0
        result = 31 * result + headerIndex
        return result
    }

    override fun toString(): String {
        return "SeeAllInfo(isConnected=$isConnected, headerIndex=$headerIndex)"
    }
}
