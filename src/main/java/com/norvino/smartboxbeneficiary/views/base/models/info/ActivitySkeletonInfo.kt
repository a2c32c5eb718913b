/*
 * Models a placeholder activity row that holds only an index and a BoxActivity, with a read-only
 * headerIndex kept in a private value that starts at 0. Equality requires both sides to be
 * ActivitySkeletonInfo, then defers to BaseActivityInfo's comparison of index, activity and
 * headerIndex.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity

class ActivitySkeletonInfo(
    activityIndex: Int,
    activityData: BoxActivity
) : BaseActivityInfo(activityIndex, activityData) {
    private var headerIndex3: Int = 0

    override val headerIndex: Int
        get() = headerIndex3

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivitySkeletonInfo) return false
        if (!super.equals(other)) return false
        return headerIndex == other.headerIndex
    }

    override fun hashCode(): Int = super.hashCode() * 31 + headerIndex

    override fun toString() = "ActivitySkeletonInfo($activityIndex, ${activityData.id})"
}
