/*
 * Shows groups of RatingInfo, one row per group. The number of groups decides the layout of every
 * row: exactly one group uses SingleRatingViewHolder, and any other count uses
 * RatingCardViewHolder. updateItems replaces the list, and DiffUtil turns the difference into
 * change notifications. Each holder gets the same click subject.
 */
package com.norvino.smartboxbeneficiary.ratings.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logVerbose
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logWarning
import com.norvino.smartboxbeneficiary.views.base.models.rating.RatingInfo
import com.norvino.smartboxbeneficiary.views.base.ratings.RatingCardViewHolder
import com.norvino.smartboxbeneficiary.views.base.ratings.SingleRatingViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject

class RatingsAdapter : RecyclerView.Adapter<SubjectViewHolder>() {

    /**
     * Each element is one group of ratings, bound to one row.
     */
    private var items = listOf<List<RatingInfo>>()
    private val clickSubject: PublishSubject<ClickAction> = PublishSubject.create<ClickAction>()

    /**
     * With 1 group the only row is type 2, and with 3 groups every row is type 1. With 4 groups,
     * super returns the default 0, which onCreateViewHolder also maps to the card holder.
     */
    override fun getItemViewType(position: Int): Int {
        // The view type depends on how many rating groups are shown in total
        return when(items.size) {
            1 -> 2
            in 2..3 -> 1
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Type 1 and any other value both create card holders; only type 2 creates the single-rating
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        return when (viewType) {
            1 -> RatingCardViewHolder.FACTORY.create(parent, clickSubject)
            2 -> SingleRatingViewHolder.FACTORY.create(parent, clickSubject)
            else -> RatingCardViewHolder.FACTORY.create(parent, clickSubject)
        }
    }

    /**
     * Both holder kinds receive the whole group at the position.
     */
    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        when (holder) {
            is SingleRatingViewHolder -> {
                holder.bind(items[position])
            }
            is RatingCardViewHolder -> {
                holder.bind(items[position])
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Assigning before dispatch lets the rebinds triggered by dispatchUpdatesTo read the new
     * groups. Because getItemViewType depends on list size, going from one group to two changes
     * the view type of every row.
     */
    fun updateItems(newItems: List<List<RatingInfo>>) {
        val oldItems = items
        items = newItems
        val result = DiffUtil.calculateDiff(RatingsDiffCallback(oldItems, newItems), true)
        result.dispatchUpdatesTo(this)
        logVerbose("RatingsAdapter", "Update $items")
    }

    class RatingsDiffCallback(
        private val oldItems: List<List<RatingInfo>>,
        private val newItems: List<List<RatingInfo>>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * A group counts as the same row only when it equals the old group element by element. The
         * size check just rejects lists of differing length before comparing. Because identity
         * already needs full equality, a changed group is reported as a removal plus an insertion,
         * not as a change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldList = oldItems[oldItemPosition]
            val newList = newItems[newItemPosition]
            val result =  when{
                oldList.size == newList.size -> {
                    oldList == newList
                }
                else -> false
            }
            logWarning("RatingsAdapter", "areItemsTheSame: $oldItemPosition -> $newItemPosition = $result || $oldList -> $newList")
            return result
        }

        /**
         * Uses the same rule as areItemsTheSame, so every pair that passes there also passes here.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldList = oldItems[oldItemPosition]
            val newList = newItems[newItemPosition]
            val result =  when{
                oldList.size == newList.size -> {
                    oldList == newList
                }
                else -> false
            }
            logWarning("RatingsAdapter", "areContentsTheSame: $oldItemPosition -> $newItemPosition = $result || $oldList -> $newList")
            return result
        }
    }

    companion object
}
