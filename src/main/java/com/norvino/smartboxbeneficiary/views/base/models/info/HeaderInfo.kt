/*
 * Section header entry keyed by a BoxSection, with a writable headerIndex starting at 0. Equality
 * and hash use both the section type and headerIndex, while toString shows only the section type.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.views.base.list.BoxSection

class HeaderInfo(
    val headerType: BoxSection
) : IndexedInfo {

    override var headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderInfo) return false
        if (headerType != other.headerType) return false
        return headerIndex == other.headerIndex
    }

    override fun hashCode(): Int = headerType.hashCode() * 31 + headerIndex

    override fun toString() = "HeaderInfo($headerType)"
}
