/*
 * Header-list entry for one Box that also carries its section type, a loading flag and an expanded
 * flag, with a writable headerIndex in a private value starting at 0. Equality and hash use only
 * box, loading and headerIndex, so headerType is ignored too: two entries for the same box in
 * different sections compare equal.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.views.base.list.BoxSection

open class BoxInfo(
    val box: Box,
    headerType: BoxSection,
    val loading: Boolean,
    val expanded: Boolean
) : HeaderInfoBase(headerType){
    private var headerIndex4: Int = 0

    override var headerIndex: Int
        get() = headerIndex4
        set(value) {
            headerIndex4 = value
        }

    // expanded is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoxInfo) return false
        if (box != other.box) return false
        if (loading != other.loading) return false
        return headerIndex == other.headerIndex
    }

    override fun hashCode(): Int = (box.hashCode() * 31 + loading.hashCode()) * 31 + headerIndex

    override fun toString() = "BoxInfo(box=$box, loading=$loading, headerIndex=$headerIndex)"

}
