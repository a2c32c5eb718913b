/*
 * Renders a review list that mixes loaded reviews, single reviews, loading skeletons and a see-all
 * row, all held in one list of indexed infos. getItemViewType maps each item's class to a code,
 * and onCreateViewHolder maps that code to a holder factory. Every holder gets the public
 * clickActions subject. updateItems replaces the list and dispatches a computed diff, so
 * RecyclerView updates only the rows that changed.
 */
package com.norvino.smartboxbeneficiary.features.activitydetails.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.SeeAllInfo
import com.norvino.smartboxbeneficiary.views.base.models.reviews.ReviewInfo
import com.norvino.smartboxbeneficiary.views.base.models.reviews.ReviewSkeletonInfo
import com.norvino.smartboxbeneficiary.views.base.models.reviews.SingleReviewInfo
import com.norvino.smartboxbeneficiary.views.base.models.reviews.SingleReviewSkeletonInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.SeeAllReviewsViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import com.norvino.smartboxbeneficiary.views.base.review.ReviewSingleFactory
import com.norvino.smartboxbeneficiary.views.base.review.ReviewSingleSkeletonViewHolder
import com.norvino.smartboxbeneficiary.views.base.review.ReviewSkeletonViewHolder
import com.norvino.smartboxbeneficiary.views.base.review.ReviewViewHolder

import io.reactivex.subjects.PublishSubject

class ReviewsAdapter : RecyclerView.Adapter<SubjectViewHolder>() {
    companion object {
        const val TAG = "ReviewsAdapter"
    }

    private var items: List<IndexedInfo> = listOf()

    /**
     * Public so that code outside the adapter can observe clicks from every holder, since all of
     * them receive this same subject.
     */
    val clickActions: PublishSubject<ClickAction> = PublishSubject.create()

    /**
     * Only review and see-all holders are bound here, and holders of any other class stay as
     * created.
     */
    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        when (holder) {
            is ReviewViewHolder -> (items[position] as? ReviewInfo)?.let { holder.bind(it) }
            is SeeAllReviewsViewHolder -> {
                // The see-all holder binds with no data, and this check only confirms that the row
                // is a SeeAllInfo.
                if (items[position] is SeeAllInfo) {
                    holder.bind()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // View types: 1 review skeleton, 2 single review skeleton, 3 single review, 4 review, 5 see all
    override fun getItemViewType(position: Int): Int {
        // The first matching branch wins, so SingleReviewInfo is tested before ReviewInfo, and an
        // item matching both types gets 3.
        return when (items[position]) {
            is SingleReviewInfo -> 3
            is ReviewInfo -> 4
            is ReviewSkeletonInfo -> 1
            is SingleReviewSkeletonInfo -> 2
            is SeeAllInfo -> 5
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        // These codes must match those from getItemViewType, and each holder receives the same
        // clickActions subject.
        return when (viewType) {
            1 -> ReviewSkeletonViewHolder.FACTORY.create(parent, clickActions)
            2 -> ReviewSingleSkeletonViewHolder.FACTORY.create(parent, clickActions)
            3 -> ReviewSingleFactory.FACTORY.create(parent, clickActions)
            4 -> ReviewViewHolder.FACTORY.create(parent, clickActions)
            5 -> SeeAllReviewsViewHolder.FACTORY.create(parent, clickActions)
            else -> super.createViewHolder(parent, viewType)
        }
    }

    fun updateItems(newItems: List<IndexedInfo>) {
        // The old list is kept so that the diff can compare old and new positions.
        val oldItems = items
        this.items = newItems
        val diff = DiffCallback(oldItems, this.items)
        // With detectMoves true, DiffUtil reports reordered rows as moves rather than as a removal
        // and an insertion. The diff is computed on the calling thread before the updates are
        // dispatched.
        DiffUtil.calculateDiff(diff, true).dispatchUpdatesTo(this)
        Logger.logVerbose(TAG, "Update $items")
    }

    /**
     * Compares items pairwise by type. Items of different classes are never the same item, so a
     * skeleton replaced by a review is reported as a removal plus an insertion.
     */
    class DiffCallback(private val oldItems: List<IndexedInfo>, private val newItems: List<IndexedInfo>) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            val result: Boolean
            when {
                oldItem is ReviewSkeletonInfo && newItem is ReviewSkeletonInfo -> {
                    // Review skeletons count as the same item when their skeletonId matches, and
                    // areContentsTheSame then uses full equality to decide on a rebind. For
                    // example, two skeletons with id 2 but other differing fields are the same
                    // item with changed contents.
                    result = oldItem.skeletonId == newItem.skeletonId
                }
                oldItem is SingleReviewSkeletonInfo && newItem is SingleReviewSkeletonInfo -> {
                    // The other types use full equality for identity, so any field change makes
                    // them different items, and areContentsTheSame is reached only for pairs that
                    // are already equal.
                    result = oldItem == newItem
                }
                oldItem is ReviewInfo && newItem is ReviewInfo -> result = oldItem == newItem
                oldItem is SeeAllInfo && newItem is SeeAllInfo -> result = oldItem == newItem
                else -> result = false
            }

            Logger.logWarning(TAG, "areItemsTheSame: $oldItemPosition -> $newItemPosition = $result || $oldItem -> $newItem")

            return result
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            val result: Boolean
            when {
                oldItem is ReviewSkeletonInfo && newItem is ReviewSkeletonInfo -> {
                    result = oldItem == newItem
                }
                oldItem is SingleReviewSkeletonInfo && newItem is SingleReviewSkeletonInfo -> {
                    result = oldItem == newItem
                }
                oldItem is ReviewInfo && newItem is ReviewInfo -> result = oldItem == newItem
                oldItem is SeeAllInfo && newItem is SeeAllInfo -> result = oldItem == newItem
                else -> result = false
            }

            Logger.logWarning(TAG, "areContentsTheSame: $oldItemPosition -> $newItemPosition = $result || $oldItem -> $newItem")

            return result
        }
    }
}
