/*
 * Shows a mixed RecyclerView list that can hold a rating summary, a sort control, reviews, review
 * skeletons and a loading row. getItemViewType maps each IndexedInfo subclass to a number, and
 * onCreateViewHolder turns that number into a holder. onBindViewHolder then casts the entry at the
 * position back to the class that holder expects. Every holder shares one PublishSubject, so
 * clicks from any row reach whoever subscribes to clickActions. New data arrives only through
 * updateItems, which swaps the list and lets DiffUtil report the changes.
 */
package com.norvino.smartboxbeneficiary.ratings.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logVerbose
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logWarning
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.LoadingInfo
import com.norvino.smartboxbeneficiary.views.base.models.rating.ListRatingInfo
import com.norvino.smartboxbeneficiary.views.base.models.rating.SortTypeInfo
import com.norvino.smartboxbeneficiary.views.base.models.reviews.ReviewInfo
import com.norvino.smartboxbeneficiary.views.base.models.reviews.ReviewSkeletonInfo
import com.norvino.smartboxbeneficiary.views.base.ratings.RatingsViewHolder
import com.norvino.smartboxbeneficiary.views.base.ratings.SortViewHolder
import com.norvino.smartboxbeneficiary.views.base.review.FullReviewViewHolder
import com.norvino.smartboxbeneficiary.views.base.review.FullSkeletonReviewFactory
import com.norvino.smartboxbeneficiary.views.base.review.LoadingViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject

class OverallRatingsAdapter : RecyclerView.Adapter<SubjectViewHolder>() {

    /**
     * Current entries in display order. updateItems replaces the whole list rather than mutating
     * it, so the previous list is still available for diffing.
     */
    private var items = listOf<IndexedInfo>()
    /**
     * One subject is handed to every view holder created here, so all rows emit into a single
     * stream.
     */
    private val clickSubject: PublishSubject<ClickAction> = PublishSubject.create<ClickAction>()

    /**
     * Exposes the shared subject for subscription. As a PublishSubject, it delivers only clicks
     * that happen after a subscriber attaches.
     */
    val clickActions: PublishSubject<ClickAction>
        get() = clickSubject

    /**
     * The class checks run in order, and any other IndexedInfo gets 0.
     */
    override fun getItemViewType(position: Int): Int {
        val itemInfo = items[position]
        return when (itemInfo) {
            is ListRatingInfo -> 1
            is SortTypeInfo -> 2
            is ReviewInfo -> 3
            is ReviewSkeletonInfo -> 4
            is LoadingInfo -> 5
            else -> 0
        }
    }

    /**
     * Types 4 and 0 both fall through to the skeleton factory, so an unrecognised entry is drawn
     * as a review skeleton.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        return when (viewType) {
            1 -> RatingsViewHolder.FACTORY.create(parent, clickSubject)
            2 -> SortViewHolder.FACTORY.create(parent, clickSubject)
            3 -> FullReviewViewHolder.factory.create(parent, clickSubject)
            5 -> LoadingViewHolder.factory.create(parent, clickSubject)
            else -> FullSkeletonReviewFactory.skeletonFactory.create(parent, clickSubject)
        }
    }

    /**
     * The as? casts skip binding when the entry at the position is not the class the holder
     * expects. Skeleton holders get no bind call at all.
     */
    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        when (holder) {
            is RatingsViewHolder -> {
                (items[position] as? ListRatingInfo)?.let { info ->
                    holder.bind(info)
                }
            }
            is FullReviewViewHolder -> {
                (items[position] as? ReviewInfo)?.let { info ->
                    holder.bind(info)
                }
            }
            is SortViewHolder -> {
                (items[position] as? SortTypeInfo)?.let { info ->
                    holder.bind(info)
                }
            }
            is LoadingViewHolder -> {
                // Loading rows carry no data, so only the background is set.
                holder.setBackgroundWhite()
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * items is assigned before dispatching so that the count and bind calls RecyclerView makes in
     * response read the new list. calculateDiff is told to detect moves, so reordered reviews are
     * reported as moves.
     */
    fun updateItems(newItems: List<IndexedInfo>) {
        val oldItems = items
        items = newItems
        val result = DiffUtil.calculateDiff(OverallRatingsDiffCallback(oldItems, newItems), true)
        result.dispatchUpdatesTo(this)
        logVerbose("OverallRatingsAdapter", "Update $items")
    }

    /**
     * Holds the identity and content rules for each entry class. Entries of different classes
     * never match, so a skeleton replaced by a review at the same spot counts as a remove plus an
     * insert.
     */
    class OverallRatingsDiffCallback(
            private val oldItems: List<IndexedInfo>,
            private val newItems: List<IndexedInfo>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Decides whether two entries are the same row. DiffUtil asks areContentsTheSame only for
         * pairs that pass here.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItemInfo = oldItems[oldItemPosition]
            val newItemInfo = newItems[newItemPosition]
            //Same review (we can tell by the review id), however could consider the display type
            val result =  when{
                oldItemInfo is ListRatingInfo && newItemInfo is ListRatingInfo -> {
                    oldItemInfo.ratings ==  newItemInfo.ratings
                }
                oldItemInfo is SortTypeInfo && newItemInfo is SortTypeInfo -> {
                    // Changing the sort field or the direction makes the sort row a new item
                    // rather than an updated one.
                    oldItemInfo.sortType == newItemInfo.sortType && oldItemInfo.isAscending == newItemInfo.isAscending
                }
                oldItemInfo is ReviewSkeletonInfo && newItemInfo is ReviewSkeletonInfo -> {
                    oldItemInfo == newItemInfo
                }
                oldItemInfo is ReviewInfo && newItemInfo is ReviewInfo ->  {
                    // Reviews are matched by review id only, so a review whose other fields change
                    // keeps its row and is rebound.
                    oldItemInfo.review.id == newItemInfo.review.id
                }
                else -> false
            }
            // This runs for every pair DiffUtil compares, so a long list produces many log lines
            // per update.
            logWarning("OverallRatingsAdapter", "areItemsTheSame oldPosition($oldItemPosition) newPosition($newItemPosition) result($result)")
            return result
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItemInfo = oldItems[oldItemPosition]
            val newItemInfo = newItems[newItemPosition]
            val result = when{
                oldItemInfo is ListRatingInfo && newItemInfo is ListRatingInfo -> {
                    oldItemInfo.ratings ==  newItemInfo.ratings
                }
                oldItemInfo is SortTypeInfo && newItemInfo is SortTypeInfo -> {
                    oldItemInfo.sortType == newItemInfo.sortType && oldItemInfo.isAscending == newItemInfo.isAscending
                }
                oldItemInfo is ReviewSkeletonInfo && newItemInfo is ReviewSkeletonInfo -> {
                    oldItemInfo == newItemInfo
                }
                oldItemInfo is ReviewInfo && newItemInfo is ReviewInfo ->  {
                    (oldItemInfo == newItemInfo && oldItemInfo.expanded == newItemInfo.expanded)
                }
                else -> false

            }
            logWarning("OverallRatingsAdapter", "areContentsTheSame oldPosition($oldItemPosition) newPosition($newItemPosition) result($result)")
            return result
        }
    }

    companion object

}
