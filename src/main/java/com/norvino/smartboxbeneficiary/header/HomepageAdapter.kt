/*
 * Feeds a RecyclerView from a list of IndexedInfo items and picks one of four view holder kinds by
 * each item's concrete type. Every holder is created with the same clickSubject, so a single
 * subscriber sees clicks from all rows. The list is replaced only through updateItems, which diffs
 * old against new with HomepageDiffCallback and dispatches fine-grained change notifications
 * instead of a full refresh.
 */
package com.norvino.smartboxbeneficiary.header

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.BoxInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.BuyBoxInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.HeaderInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.UpcomingInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.BoxRowViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.BuyBoxViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.HeaderViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.UpcomingViewHolder

import io.reactivex.subjects.PublishSubject

open class HomepageAdapter : RecyclerView.Adapter<SubjectViewHolder>() {
    protected var items: List<IndexedInfo> = listOf()
        private set
    /**
     * Shared by every view holder created here, it emits their ClickAction values to whoever
     * subscribes.
     */
    val clickSubject: PublishSubject<ClickAction> = PublishSubject.create()

    override fun getItemCount() = items.size

    /**
     * These numbers must match the cases in onCreateViewHolder: 0 header, 1 upcoming, 2 box row, 3
     * buy box. Any other item falls back to the default adapter type, 0.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is UpcomingInfo -> 1
            is HeaderInfo -> 0
            is BuyBoxInfo -> 3
            is BoxInfo -> 2
            else -> super.getItemViewType(position)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        return when (viewType) {
            0 -> HeaderViewHolder.Companion.create(parent, clickSubject)
            1 -> UpcomingViewHolder.factory.create(parent, clickSubject)
            2 -> BoxRowViewHolder.FACTORY.create(parent, clickSubject)
            3 -> BuyBoxViewHolder.FACTORY.create(parent, clickSubject)
            else -> super.createViewHolder(parent, viewType) as SubjectViewHolder
        }
    }

    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        // Each branch rechecks the item's type, so a holder paired with a mismatched item is left
        // unbound rather than failing a cast.
        when (holder) {
            is HeaderViewHolder -> {
                val item = items[position]
                if (item is HeaderInfo) {
                    holder.bindHeader(item)
                }
            }
            is BoxRowViewHolder -> {
                val item = items[position]
                if (item is BoxInfo) {
                    holder.bind(item)
                }
            }
            is UpcomingViewHolder -> {
                val item = items[position]
                if (item is UpcomingInfo) {
                    holder.bind(item)
                }
            }
            is BuyBoxViewHolder -> {
                val item = items[position]
                if (item is BuyBoxInfo) {
                    holder.bind(item)
                }
            }
        }
    }

    fun updateItems(newItems: List<IndexedInfo>) {
        val oldItems = items
        // Items are swapped before dispatch because the notifications can trigger rebinds, and
        // those read the new list.
        items = newItems
        // calculateDiff detects moves by default, so a reordered row is animated as a move rather
        // than a removal plus an insertion.
        val diffResult = DiffUtil.calculateDiff(
            HomepageDiffCallback(
                oldItems,
                newItems
            )
        )
        diffResult.dispatchUpdatesTo(this)
        Logger.logWarning("HomepageAdapter", "Updated from ${oldItems.size} items to ${items.size} items")
    }

    companion object {
    }
}
