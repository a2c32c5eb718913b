/*
 * Orders items by headerIndex. Each item is cast to IndexedInfo, so any other type throws
 * ClassCastException.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

class ViewItemComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T) =
        compareValues(
            (first as IndexedInfo).headerIndex,
            (second as IndexedInfo).headerIndex
        )
}
