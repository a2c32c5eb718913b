/*
 * One shared list entry with no payload: being a singleton, all uses share its headerIndex, and
 * hashCode returns it unchanged.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

object HeaderOnlyInfo : IndexedInfo {
    override var headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderOnlyInfo) return false

        return headerIndex == other.headerIndex
    }

    override fun hashCode(): Int {
        return headerIndex
    }
}
