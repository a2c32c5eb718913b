/*
 * Holds one cached, filtered activity list for a voucher, together with its total count and the
 * filters that produced it.
 */
package com.norvino.smartboxbeneficiary.services.activities

import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.BoxFilters

data class ActivityCacheEntry(
    val voucherId: String,
    val totalCount: Int,
    val filters: BoxFilters,
    val listOfActivities: MutableList<BoxActivity?>
)
