/*
 * Pairs a sort order with its direction as an indexed entry; with no equals override, entries
 * compare by identity.
 */
package com.norvino.smartboxbeneficiary.views.base.models.rating

import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

class SortTypeInfo(
    val sortType: SortOrder,
    val isAscending: Boolean
) : IndexedInfo {
    override var headerIndex: Int = 0
}
