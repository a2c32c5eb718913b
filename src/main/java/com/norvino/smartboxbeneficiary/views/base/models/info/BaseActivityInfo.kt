/*
 * Base model for activity rows, pairing an index with a BoxActivity; headerIndex is 0 here and
 * open to override. Equality accepts any BaseActivityInfo, subclasses included, and compares the
 * index, the activity data and headerIndex, which is read through any subclass override.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity

open class BaseActivityInfo(
    val activityIndex: Int,
    open val activityData: BoxActivity
) : IndexedInfo {

    override val headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseActivityInfo) return false
        if (activityIndex != other.activityIndex) return false
        if (activityData != other.activityData) return false
        return headerIndex == other.headerIndex
    }

    override fun hashCode(): Int = (activityIndex * 31 + activityData.hashCode()) * 31 + headerIndex

    override fun toString() = "BaseActivityInfo(activityIndex=$activityIndex, activityData=$activityData, headerIndex=$headerIndex)"
}
