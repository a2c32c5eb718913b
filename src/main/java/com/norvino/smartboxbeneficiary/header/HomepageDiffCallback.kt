/*
 * Tells DiffUtil how to match entries of two IndexedInfo lists: which entries stand for the same
 * item, and whether a matched item's shown content changed. Entries of different subtypes never
 * match, so a type change at a position becomes a removal plus an insertion.
 */
package com.norvino.smartboxbeneficiary.header

import androidx.recyclerview.widget.DiffUtil

import com.norvino.smartboxbeneficiary.views.base.models.info.BoxInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.BuyBoxInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.HeaderInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.UpcomingInfo

class HomepageDiffCallback(
    oldList: List<IndexedInfo>,
    newList: List<IndexedInfo>
) : DiffUtil.Callback() {

    private val oldItems = oldList
    private val newItems = newList

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    /**
     * DiffUtil calls this only for pairs already judged the same item. Example: a box with the
     * same voucherId whose expanded flag flips from false to true yields a change notification and
     * a rebind.
     */
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val oldItem = oldItems[oldPosition]
        val newItem = newItems[newPosition]

        return when {
            (oldItem is HeaderInfo && newItem is HeaderInfo) -> oldItem.headerType.headerTitle == newItem.headerType.headerTitle
            (oldItem is UpcomingInfo && newItem is UpcomingInfo) -> (oldItem.expanded == newItem.expanded && oldItem.loading == newItem.loading && oldItem.box == newItem.box)
            (oldItem is BoxInfo && newItem is BoxInfo) -> (oldItem.expanded == newItem.expanded && oldItem.loading == newItem.loading && oldItem.box == newItem.box)
            (oldItem is BuyBoxInfo && newItem is BuyBoxInfo) -> oldItem == newItem
            else -> false
        }
    }

    /**
     * Identity is decided per type: headers by title, upcoming and box rows by the box's
     * voucherId, and buy-box entries by full equality, so for buy boxes identity and content are
     * one test.
     */
    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val oldItem = oldItems[oldPosition]
        val newItem = newItems[newPosition]

        return when {
            (oldItem is HeaderInfo && newItem is HeaderInfo) -> oldItem.headerType.headerTitle == newItem.headerType.headerTitle
            (oldItem is UpcomingInfo && newItem is UpcomingInfo) -> oldItem.box.voucherId == newItem.box.voucherId
            (oldItem is BoxInfo && newItem is BoxInfo) -> oldItem.box.voucherId == newItem.box.voucherId
            (oldItem is BuyBoxInfo && newItem is BuyBoxInfo) -> oldItem == newItem
            else -> false
        }
    }
}
