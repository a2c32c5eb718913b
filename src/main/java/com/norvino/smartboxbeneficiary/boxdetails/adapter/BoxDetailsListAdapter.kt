/*
 * Shows a list of activity items in a RecyclerView together with sort, loading and intro rows.
 * Each item's class maps to a fixed ItemType number, and that number chooses which holder factory
 * to use. Every update replaces the whole list and refreshes all rows without diffing. Holders
 * built by the factories below push their clicks into clickSubject.
 */
package com.norvino.smartboxbeneficiary.boxdetails.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityPlusInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.LoadingInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.SettableInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.SortInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.LoadingViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.PlaceholderViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.PlusActivityViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.PlusIntroHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.SortViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject

class BoxDetailsListAdapter : RecyclerView.Adapter<SubjectViewHolder>() {

    private var items = mutableListOf<IndexedInfo>()
    /**
     * Each holder made in onCreateViewHolder gets this subject, so one subscription covers clicks
     * from all row kinds.
     */
    val clickSubject: PublishSubject<ClickAction> = PublishSubject.create()

    /**
     * A holder whose position holds an unexpected item class is skipped by the safe casts rather
     * than failing.
     */
    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        when(holder) {
            is PlusActivityViewHolder -> (items[position] as? ActivityPlusInfo)?.let { item ->
                holder.bind(item)
            }
            is SortViewHolder -> (items[position] as? SortInfo)?.let { item ->
                holder.bind(item)
            }
            is PlusIntroHolder -> holder.bindTitle()
            is PlaceholderViewHolder -> holder.onBind()
            is LoadingViewHolder -> holder.bind()
        }
    }

    override fun getItemCount() = items.size

    /**
     * The first matching branch wins. Any other class gets the base value 0, which is
     * ActivityType's number, so it gets a PlusActivityViewHolder that stays unbound.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is SortInfo -> ItemType.SortType.viewType
            is LoadingInfo -> ItemType.LoadingType.viewType
            is ActivityPlusInfo -> ItemType.ActivityType.viewType
            is SettableInfo -> ItemType.NoResultsType.viewType
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        return when (viewType) {
            ItemType.ActivityType.viewType -> PlusActivityViewHolder.FACTORY.create(parent, clickSubject)
            ItemType.SortType.viewType -> SortViewHolder.FACTORY.create(parent, clickSubject)
            ItemType.LoadingType.viewType -> LoadingViewHolder.create(parent, clickSubject)
            // SettableInfo items are shown with the intro holder rather than a dedicated
            // no-results view.
            ItemType.NoResultsType.viewType -> PlusIntroHolder.factory.create(parent, clickSubject)
            else -> super.createViewHolder(parent, viewType) as SubjectViewHolder
        }
    }

    fun updateItems(newItems: List<IndexedInfo>) {
        // Copies into a new list so later changes to the caller's list don't alter what the
        // adapter shows. Without a diff, every visible row is rebound.
        items = newItems.toMutableList()
        notifyDataSetChanged()
        Logger.logWarning("BoxDetailsAdapter", "Update $items")
    }

    companion object {
        /**
         * Fixed numbers keep view types stable regardless of declaration order. onCreateViewHolder
         * must cover each number that getItemViewType can return.
         */
        sealed class ItemType(val viewType: Int) {
            object ActivityType : ItemType(0)
            object SortType : ItemType(1)
            object LoadingType : ItemType(2)
            object NoResultsType : ItemType(3)
        }
    }
}
