/*
 * Shows info rows limited by a collapsed flag. setItems stores the full list, and setCollapsed
 * takes a slice of it and refreshes the list, so new items appear only after setCollapsed runs.
 * Restriction rows get view type 0 and a holder that shares one click subject, and rows of other
 * types are never bound.
 */
package com.norvino.smartboxbeneficiary.features.activitydetails.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.RestrictionInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.RestrictionViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder

import io.reactivex.subjects.PublishSubject

class LimitedItemsAdapter : RecyclerView.Adapter<SubjectViewHolder>() {
    companion object {
        /**
         * Integer view type codes. Only restriction rows have one here.
         */
        private sealed class ViewType(val viewType: Int) {
            object ExpandViewType : ViewType(0)
        }
    }


    private var allItems: List<IndexedInfo> = listOf()
    private var visibleItems: List<IndexedInfo> = listOf()

    /**
     * Handed to every restriction holder, so all their clicks go through one stream.
     */
    private val clickActions: PublishSubject<ClickAction> = PublishSubject.create()

    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        // The safe cast leaves a holder unbound when the row at that position is not a
        // RestrictionInfo.
        when (holder) {
            is RestrictionViewHolder -> (visibleItems[position] as? RestrictionInfo)?.let { holder.bind(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        val holder: SubjectViewHolder
        if (viewType == ViewType.ExpandViewType.viewType) {
            holder = RestrictionViewHolder.FACTORY.create(parent, clickActions)
        } else {
            holder = super.createViewHolder(parent, viewType)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return visibleItems.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (visibleItems[position] is RestrictionInfo) {
            ViewType.ExpandViewType.viewType
        } else super.getItemViewType(position)

    }

    fun setItems(newItems: List<IndexedInfo>) {
        // Only stores the list. visibleItems and the shown rows keep their old values until
        // setCollapsed is called.
        allItems = newItems
    }

    fun setCollapsed(collapsed: Boolean) {
        val numberOfItemsToShow = if (collapsed) allItems.size else 3
        // take is capped at the list length, so a list of 2 with a limit of 3 yields both items,
        // and an empty list yields none.
        visibleItems = allItems.take(numberOfItemsToShow)
        // A full refresh, since the slice can change in length and content at the same time.
        notifyDataSetChanged()
    }

}
