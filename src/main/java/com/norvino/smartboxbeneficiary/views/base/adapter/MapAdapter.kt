/*
 * Shows a list of IndexedInfo items in a RecyclerView. Activity items get the map row and skeleton
 * items get the placeholder row. Every view holder gets the same PublishSubject, so clicks from
 * any row come out of clickActions. Callers push a whole new list through updateItems. That method
 * replaces the stored list and then tells the RecyclerView what changed, using a DiffUtil diff for
 * lists under 1000 items or a full refresh for larger ones.
 */
package com.norvino.smartboxbeneficiary.views.base.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivitySkeletonInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ActivityHiddenViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.ActivityMapHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.ActivityMapViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.ActivityStartHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.ExperienceNoResultsHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject

class MapAdapter : RecyclerView.Adapter<SubjectViewHolder>() {
    /**
     * Created once per adapter and passed to every holder in onCreateViewHolder, so a single
     * subscription to clickActions receives clicks from all rows, including rows created later.
     */
    private val clickSubject: PublishSubject<ClickAction> = PublishSubject.create<ClickAction>()
    val clickActions: PublishSubject<ClickAction>
        get() = clickSubject

    /**
     * The list is only ever swapped whole in updateItems, never edited in place. Positions from
     * bind and view-type calls index straight into it.
     */
    private var items: List<IndexedInfo> = arrayListOf()

    private var recyclerView: RecyclerView? = null

    /**
     * Binding depends on both the holder type and the item at that position. Only an
     * ActivityMapViewHolder with an ActivityInfo and an ActivityMapHolder with an
     * ActivitySkeletonInfo do any work. Every other pair does nothing.
     */
    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        when (holder) {
            is ActivityMapViewHolder ->
                when (val item = items[position]) {
                    is ActivityInfo -> holder.bindActivity(item)
                }

            is ActivityStartHolder -> when (val item = items[position]) {
            }

            is ExperienceNoResultsHolder -> when (val item = items[position]) {
            }

            is ActivityHiddenViewHolder -> when (val item = items[position]) {
            }

            is ActivityMapHolder -> when (val item = items[position]) {
                is ActivitySkeletonInfo -> holder.bind()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * ActivityInfo maps to 0 and ActivitySkeletonInfo maps to 4. Any other item falls back to the
     * base implementation, which returns 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when(items[position]) {
            is ActivityInfo -> VIEW_TYPE_MAP
            is ActivitySkeletonInfo -> ACTIVITY_MAP_SKELETON
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Each view-type constant selects a holder factory, and each factory receives the shared
     * clickSubject so its clicks reach clickActions.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder = when (viewType) {
        VIEW_TYPE_MAP -> ActivityMapViewHolder.create(parent, clickSubject)
        VIEW_TYPE_ACTIVITY_START -> ActivityStartHolder.create(parent, clickSubject)
        VIEW_TYPE_ACTIVITIES_NO_RESULTS -> ExperienceNoResultsHolder.create(parent, clickSubject)
        VIEW_TYPE_FIRST_TIME_FAVOURITES -> ActivityHiddenViewHolder.create(parent, clickSubject)
        ACTIVITY_MAP_SKELETON -> ActivityMapHolder.create(parent, clickSubject)
        else -> super.createViewHolder(parent, viewType)
    }

    fun updateItems(newItems: List<IndexedInfo>) {
        // The previous list is kept so DiffUtil can compare old and new positions.
        val oldData = items
        // toMutableList builds a new list, so later changes to the caller's list do not reach the
        // adapter.
        items = newItems.toMutableList()

        Logger.logVerbose("MapAdapter", "if before -> oldData: ${oldData.size} newData: ${items.size}")
        // Both sizes must be under 1000 to take the diff path. For example, 300 old and 500 new
        // items are diffed, while 300 old and 1200 new items trigger a full refresh.
        if(oldData.size < 1000 && newItems.size < 1000) {
            // The diff runs on the calling thread. Passing true turns on move detection, so
            // reordered items animate as moves.
            val diffResult = DiffUtil.calculateDiff(MapDiffCallback(oldData, items), true)
            diffResult.dispatchUpdatesTo(this)
        } else {
            Logger.logVerbose("MapAdapter", "notifyDataSetChanged before")
            notifyDataSetChanged()
        }
        Logger.logVerbose("MapAdapter", "notifyDataSetChanged after")
    }

    /**
     * The attached RecyclerView is held here and cleared again on detach.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    companion object {
        const val VIEW_TYPE_MAP = 0
        const val VIEW_TYPE_ACTIVITY_START = 1
        const val VIEW_TYPE_ACTIVITIES_NO_RESULTS = 2
        const val VIEW_TYPE_FIRST_TIME_FAVOURITES = 3
        const val ACTIVITY_MAP_SKELETON = 4
    }
}
