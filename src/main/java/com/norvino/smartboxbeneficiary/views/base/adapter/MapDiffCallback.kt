/*
 * Compares an old and a new snapshot of IndexedInfo lists for DiffUtil. Two items count as the
 * same when both are BaseActivityInfo with equal activity ids. For those pairs, contents are
 * compared field by field for ActivityInfo and with equals for ActivitySkeletonInfo. Every
 * comparison is logged at warning level.
 */
package com.norvino.smartboxbeneficiary.views.base.adapter

import androidx.recyclerview.widget.DiffUtil
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivitySkeletonInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.BaseActivityInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

/**
 * Diff utility to compare lists of [IndexedInfo]
 */
class MapDiffCallback(private val oldItems: List<IndexedInfo>, private val newItems: List<IndexedInfo>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        // If either item is not a BaseActivityInfo, the pair is reported as different. DiffUtil
        // then removes and inserts it instead of updating it in place.
        val result = if(oldItem is BaseActivityInfo && newItem is BaseActivityInfo) {
            oldItem.activityData.id == newItem.activityData.id
        } else false

        Logger.logWarning("MapAdapter","result($result) areItemsTheSame: $oldItemPosition -> $newItemPosition = $result || $oldItem -> $newItem")
        return result
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        // For example, two items with the same id whose favourite flag changes from false to true
        // return false here, and DiffUtil rebinds that position. When basicInfo is null on both
        // sides, the safe calls make the name and images checks compare null with null, which
        // counts as equal.
        val result = if(oldItem is ActivityInfo && newItem is ActivityInfo) {
            oldItem.activityData.id == newItem.activityData.id
                    && oldItem.activityData.basicInfo?.name == newItem.activityData.basicInfo?.name
                    && oldItem.activityData.basicInfo?.images == newItem.activityData.basicInfo?.images
                    && oldItem.favourite == newItem.favourite
                    && oldItem.enableFavourites == newItem.enableFavourites
        } else if(oldItem is ActivitySkeletonInfo && newItem is ActivitySkeletonInfo) {
            // This relies on the ActivitySkeletonInfo type's own equals.
            oldItem == newItem
        } else false
        Logger.logWarning("MapAdapter","result($result) areContentsTheSame: $oldItemPosition -> $newItemPosition = $result || $oldItem -> $newItem")

        return result
    }
}
