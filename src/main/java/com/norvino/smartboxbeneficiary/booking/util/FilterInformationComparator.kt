/*
 * Sorts FilterInformation items by ascending order; equal items compare as zero, and otherwise the
 * truncated order difference decides.
 */
package com.norvino.smartboxbeneficiary.booking.util

import com.norvino.smartboxbeneficiary.models.box.FilterInformation

object FilterInformationComparator : Comparator<FilterInformation> {
    override fun compare(first: FilterInformation, second: FilterInformation): Int {
        if (first == second) return 0
        return (first.order - second.order).toInt()
    }
}
