package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.views.base.list.BoxSection

/**
 * A [BoxInfo] to display an upcoming box in a section list.
 *
 * @param box The box to use.
 * @param headerType The type of the section.
 */
class UpcomingInfo(box: Box,
                   headerType: BoxSection,
                   isLoading: Boolean,
                   isExpanded: Boolean) :
    BoxInfo(box, headerType, isLoading, isExpanded) {
    /**
     * Overridden here so every UpcomingInfo starts with headerIndex 0.
     */
    override var headerIndex: Int = 0

    /**
     * Compares this object with the specified object for equality.
     *
     * @param other The object to compare with this object.
     *
     * @return true if both objects' properties are equals, false otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a plain BoxInfo or another subclass holding the same box never
        // equals an UpcomingInfo.
        if (other?.javaClass != javaClass) return false
        // Parent comparison covers the BoxInfo state; this class adds only headerIndex.
        if (!super.equals(other)) return false

        other as UpcomingInfo

        if (headerIndex != other.headerIndex) return false

        return true
    }

    /**
     * Returns the hash code for this object.
     *
     * @return An integer based on the parent's hash code and the [headerIndex].
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + headerIndex
        return result
    }
}
