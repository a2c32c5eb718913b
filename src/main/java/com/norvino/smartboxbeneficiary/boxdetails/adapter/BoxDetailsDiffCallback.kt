/*
 * Decides for RecyclerView's DiffUtil how rows of two IndexedInfo lists match up between an old
 * and a new list. DiffUtil first calls areItemsTheSame to pair old and new rows by identity, and
 * calls areContentsTheSame only for pairs that matched, to decide whether the row needs rebinding.
 * Only ActivityInfo, SortInfo, HeaderOnlyInfo and ShowMoreActivitiesInfo are ever treated as
 * matching, and only when both rows have the same one of these types. Every comparison is logged
 * at warning level.
 */
package com.norvino.smartboxbeneficiary.boxdetails.adapter

import androidx.recyclerview.widget.DiffUtil
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.HeaderOnlyInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.ShowMoreActivitiesInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.SortInfo

class BoxDetailsDiffCallback(private val oldItems: List<IndexedInfo>, private val newItems: List<IndexedInfo>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    /**
     * Compares by full equality for all four supported types. So an ActivityInfo whose favourite
     * flag flipped but whose id stayed the same counts as the same item with changed contents, and
     * DiffUtil reports a change rather than a remove plus an insert.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        val areContentsTheSame = when {
            oldItem is ActivityInfo && newItem is ActivityInfo -> {
                oldItem == newItem
            }

            oldItem is SortInfo && newItem is SortInfo -> {
                oldItem == newItem
            }

            oldItem is HeaderOnlyInfo && newItem is HeaderOnlyInfo -> {
                oldItem == newItem
            }

            oldItem is ShowMoreActivitiesInfo && newItem is ShowMoreActivitiesInfo -> {
                oldItem == newItem
            }

            else -> {
                // Rows of different or unsupported types never count as having equal contents.
                false
            }
        }
        Logger.logWarning("BoxDetailsAdapter", "areContentsTheSame: $oldItemPosition -> $newItemPosition = $areContentsTheSame || $oldItem -> $newItem")
        return areContentsTheSame
    }

    /**
     * Identity is looser than contents only for ActivityInfo and SortInfo. The other two types
     * fall back to equality, so any field change there makes DiffUtil treat the row as removed and
     * re-added.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        val areItemsTheSame = when {
            oldItem is ActivityInfo && newItem is ActivityInfo -> {
                // Rows with the same activity id are the same row, even if their other fields
                // differ.
                oldItem.activityData.id == newItem.activityData.id
            }

            oldItem is SortInfo && newItem is SortInfo -> {
                // Identity here is the results count together with the connection flag. So a
                // SortInfo going from 12 results to 13 results is treated as a new row.
                oldItem.resultsNumber == newItem.resultsNumber && oldItem.isConnected == newItem.isConnected
            }

            oldItem is HeaderOnlyInfo && newItem is HeaderOnlyInfo -> {
                oldItem == newItem
            }

            oldItem is ShowMoreActivitiesInfo && newItem is ShowMoreActivitiesInfo -> {
                oldItem == newItem
            }

            else -> {
                false
            }
        }
        Logger.logWarning("BoxDetailsAdapter", "areItemsTheSame: $oldItemPosition -> $newItemPosition = $areItemsTheSame || $oldItem -> $newItem")

        return areItemsTheSame
    }
}
