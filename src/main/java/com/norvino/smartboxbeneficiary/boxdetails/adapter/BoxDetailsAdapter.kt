/*
 * Shows a box's detail list in a RecyclerView, mixing activity cards, a sort row, a loading row, a
 * promo banner, a no-results row and a banner built by CovidBannerViewHolder. Each item's class
 * picks a ViewType ordinal, which in turn picks the holder factory. New lists go through
 * updateItems, which diffs against the previous list when both are small. setHighlighted and
 * updateFavourite change single flags and rebind. Every holder built by the factories below pushes
 * its clicks into the shared clickSubject.
 */
package com.norvino.smartboxbeneficiary.boxdetails.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.HeaderOnlyInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.HiddenInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.LoadingInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.NullInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.SortInfo
import com.norvino.smartboxbeneficiary.boxdetails.adapter.PayloadFavVisibility as FavoriteVisibilityPayload
import com.norvino.smartboxbeneficiary.views.base.viewholders.ActivityViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.CovidBannerViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.LoadingViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.PlusNoResultsHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.PromoBannerViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.SortViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivityFilter
import io.reactivex.subjects.PublishSubject

class BoxDetailsAdapter : RecyclerView.Adapter<SubjectViewHolder>() {

    private var items = mutableListOf<IndexedInfo>()
    private var highlighted = false

    /**
     * Handed to each holder built in onCreateViewHolder, so subscribers receive click actions from
     * every row type through this one stream.
     */
    val clickSubject: PublishSubject<ClickAction> = PublishSubject.create()

    override fun getItemCount() = items.size

    /**
     * Unmatched item classes fall back to the base RecyclerView value 0, which equals ACTIVITY's
     * ordinal, so they get an ActivityViewHolder that onBindViewHolder leaves unbound because the
     * ActivityInfo cast yields null.
     */
    override fun getItemViewType(position: Int) = when(items[position]) {
        is ActivityInfo -> ViewType.ACTIVITY.ordinal
        is SortInfo -> ViewType.SORT.ordinal
        is LoadingInfo -> ViewType.LOADING.ordinal
        is HeaderOnlyInfo -> ViewType.PROMOTIONAL.ordinal
        is NullInfo -> ViewType.NO_RESULTS.ordinal
        is HiddenInfo -> ViewType.COVID.ordinal
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        when (holder) {
            is ActivityViewHolder -> (items[position] as? ActivityInfo)?.let { item ->
                val enableFavourites = item.enableFavourites
                // The holder only sees favourites enabled when the list is also highlighted. The
                // original flag is put back after binding so the stored item keeps its own value.
                // For example, true with highlighted false binds as false, then the item reads
                // true again.
                item.enableFavourites = enableFavourites && highlighted
                holder.bind(item)
                item.enableFavourites = enableFavourites
            }
            is SortViewHolder -> (items[position] as? SortInfo)?.let { item ->
                holder.bind(item)
            }
            is LoadingViewHolder -> holder.bind()
            is PromoBannerViewHolder -> holder.bindText()
            is PlusNoResultsHolder -> holder.bindNoResultsText()
            is CovidBannerViewHolder -> holder.reset()
        }
    }

    /**
     * The base implementation runs the two-argument bind first, so payloads are applied on top of
     * a full bind, never instead of it.
     */
    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Only the newest visibility payload counts. If setHighlighted(true) and then
        // setHighlighted(false) are merged into one bind, the heart ends up hidden.
        if (payloads.isNotEmpty()) {
            (payloads.lastOrNull { it is FavoriteVisibilityPayload } as? FavoriteVisibilityPayload)?.let {
                (holder as? ActivityViewHolder)?.setHeartVisible(it.isVisible)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        return when (viewType) {
            ViewType.ACTIVITY.ordinal -> ActivityViewHolder.create(parent, clickSubject)
            ViewType.SORT.ordinal -> SortViewHolder.FACTORY.create(parent, clickSubject)
            ViewType.LOADING.ordinal -> LoadingViewHolder.create(parent, clickSubject)
            ViewType.PROMOTIONAL.ordinal -> PromoBannerViewHolder.FACTORY.create(parent, clickSubject)
            // The no-results row is always built for the ALL filter.
            ViewType.NO_RESULTS.ordinal -> PlusNoResultsHolder.create(parent, clickSubject, ActivityFilter.ALL)
            ViewType.COVID.ordinal -> CovidBannerViewHolder.factory.create(parent, clickSubject)
            else -> super.createViewHolder(parent, viewType) as SubjectViewHolder
        }
    }

    fun updateItems(newItems: List<IndexedInfo>) {
        // The old list is replaced rather than mutated, so this reference still holds the previous
        // contents for the diff.
        val oldItems = items
        items = newItems.toMutableList()
        // Diffing, with move detection on, only runs when both lists hold under 1000 items. An old
        // list of 999 and a new one of 1000 take the full refresh instead.
        if (oldItems.size < 1000 && newItems.size < 1000) {
            DiffUtil.calculateDiff(BoxDetailsDiffCallback(oldItems, items), true).dispatchUpdatesTo(this)
        } else {
            notifyDataSetChanged()
        }
        Logger.logWarning("BoxDetailsAdapter", "Update $items")
    }

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
        // The payload reaches every row. Non-activity holders ignore it, but each still gets the
        // full bind through super.
        notifyItemRangeChanged(0, items.size, FavoriteVisibilityPayload(highlighted))
    }

    /**
     * Index must point at an ActivityInfo, otherwise the cast throws.
     */
    fun updateFavourite(position: Int?, isFavourite: Boolean?) {
        // Replaces the activity at the position with a copy carrying the new favourite state
        ifAllNotNull2(position, isFavourite) { index, favourite ->
            val item = items[index] as ActivityInfo
            items[index] = ActivityInfo(item.activityIndex, item.activityData, item.highlighted, favourite, item.faded, item.gone, item.enableFavourites)
            // No payload is passed, so the row is fully rebound, including the highlighted masking
            // of enableFavourites.
            notifyItemChanged(index)
        }
    }

    companion object {
        /**
         * View types are these ordinals, so reordering entries renumbers them. Both lookup methods
         * share this enum and stay consistent.
         */
        private enum class ViewType {
            ACTIVITY,
            SORT,
            LOADING,
            PROMOTIONAL,
            NO_RESULTS,
            COVID
        }
    }
}
