/*
 * Wraps search text as a text-only filter entry; equality needs the exact class, the parent's
 * filter equality and the same headerIndex.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.models.box.FilterInformation

class SearchInfo(searchText: String) : FilterInfo(FilterInformation(text = searchText)) {
    override var headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass check rejects other FilterInfo subclasses, such as
        // PreviousPredictiveSearchInfo, even when their filters match.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as SearchInfo

        if (headerIndex != other.headerIndex) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + headerIndex
        return result
    }

    override fun toString(): String {
        return "SearchInfo(headerIndex=$headerIndex) ${super.toString()}"
    }
}
