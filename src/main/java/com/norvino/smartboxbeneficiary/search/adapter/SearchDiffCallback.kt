/*
 * Tells DiffUtil how two snapshots of the search list relate. areItemsTheSame decides whether two
 * rows are the same entry, keyed by filter, place id, header value or footer value.
 * areContentsTheSame, which DiffUtil consults only for pairs already judged the same, decides
 * whether that row needs rebinding. Rows of different kinds never match, so a kind change at one
 * position becomes a removal plus an insertion.
 */
package com.norvino.smartboxbeneficiary.search.adapter

import androidx.recyclerview.widget.DiffUtil
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.search.model.FooterInfo
import com.norvino.smartboxbeneficiary.search.model.HeaderInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.FilterInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.PredictiveSearchInfo

class SearchDiffCallback(private val oldList: List<IndexedInfo>, private val newList: List<IndexedInfo>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        val areItemsSame = when {
            oldItem is FilterInfo && newItem is FilterInfo -> oldItem.filter == newItem.filter
            oldItem is PredictiveSearchInfo && newItem is PredictiveSearchInfo ->
                oldItem.item.placeId == newItem.item.placeId
            oldItem is HeaderInfo && newItem is HeaderInfo -> oldItem.headerInfo == newItem.headerInfo
            oldItem is FooterInfo && newItem is FooterInfo -> oldItem.footerInfo == newItem.footerInfo
            else -> false
        }
        // Runs for every pair DiffUtil compares, which can be many calls per update.
        Logger.logWarning("SearchAdapter",
            "areItemsTheSame: $oldItemPosition -> $newItemPosition = $areItemsSame || $oldItem -> $newItem")
        return areItemsSame
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Place rows have no branch here, so a place kept by the same placeId is always reported
        // as changed and rebound; filter, header and footer rows with equal keys count as
        // unchanged.
        val areItemsSame = when {
            oldItem is FilterInfo && newItem is FilterInfo -> oldItem.filter == newItem.filter
            oldItem is HeaderInfo && newItem is HeaderInfo -> oldItem.headerInfo == newItem.headerInfo
            oldItem is FooterInfo && newItem is FooterInfo -> oldItem.footerInfo == newItem.footerInfo
            else -> false
        }
        Logger.logWarning("SearchAdapter",
            "areContentsTheSame: $oldItemPosition -> $newItemPosition = $areItemsSame || $oldItem -> $newItem")
        return areItemsSame
    }
}
