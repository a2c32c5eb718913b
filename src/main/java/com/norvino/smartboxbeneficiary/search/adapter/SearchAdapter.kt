/*
 * Shows one list of search entries of several kinds in a RecyclerView and reports taps through one
 * shared Rx subject. updateItems swaps the backing list and lets DiffUtil, driven by
 * SearchDiffCallback, emit change notifications. RecyclerView then calls getItemViewType,
 * onCreateViewHolder and onBindViewHolder, which map each entry's class to a view type, a holder
 * and a bind call. Every holder built here pushes its ClickAction values into clickSubject.
 */
package com.norvino.smartboxbeneficiary.search.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.search.holder.FooterViewHolder
import com.norvino.smartboxbeneficiary.search.holder.PlaceViewHolder
import com.norvino.smartboxbeneficiary.search.holder.SearchViewHolder
import com.norvino.smartboxbeneficiary.search.model.FooterInfo
import com.norvino.smartboxbeneficiary.search.model.HeaderInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.FilterInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.PredictiveSearchInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.PreviousPredictiveSearchInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.SearchInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject

class SearchAdapter : RecyclerView.Adapter<SubjectViewHolder>() {

    companion object {
        private const val LOG_TAG = "SearchAdapter"
        private const val TYPE_INFO = 1
        private const val TYPE_PLACE = 2
        private const val TYPE_FALLBACK = 3
        private const val TYPE_HEADER = 4
        private const val TYPE_FOOTER = 5
    }

    private var recyclerView: RecyclerView? = null
    /**
     * Handed to every holder created below; as a PublishSubject it delivers only to observers
     * already subscribed when a tap happens.
     */
    val clickSubject: PublishSubject<ClickAction> = PublishSubject.create()
    private var listData: List<IndexedInfo> = listOf()

    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        val item = listData[position]
        // Holder and item types must agree; SearchViewHolder gets the wrapped filter, not the item
        // itself.
        if (holder is SearchViewHolder && item is FilterInfo) {
            holder.bind(item.filter)
        } else if (holder is PlaceViewHolder && item is PredictiveSearchInfo) {
            holder.bind(item)
        } else if (holder is FooterViewHolder && item is FooterInfo) {
            holder.bind(item)
        } else {
            // On a mismatch nothing is bound, so a recycled view keeps whatever it last showed.
            Logger.logWarning(LOG_TAG, "Holder is $holder and item is $item")
        }
    }

    override fun getItemCount(): Int = listData.size

    override fun getItemViewType(position: Int): Int {
        val item = listData[position]
        // Branches are tried top to bottom and the first match wins, e.g. a FooterInfo row gives 5
        // and becomes a FooterViewHolder.
        return when {
            item is HeaderInfo -> TYPE_HEADER
            item is FooterInfo -> TYPE_FOOTER
            item is SearchInfo || item is PreviousPredictiveSearchInfo -> TYPE_INFO
            item is PredictiveSearchInfo -> TYPE_PLACE
            else -> TYPE_FALLBACK
        }
    }

    // Every type without a dedicated holder, headers included, uses the place holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder =
            when (viewType) {
                TYPE_INFO -> SearchViewHolder.create(parent, clickSubject)
                TYPE_FOOTER -> FooterViewHolder.create(parent, clickSubject)
                else -> PlaceViewHolder.create(parent, clickSubject)
            }

    fun updateItems(newInfos: List<IndexedInfo>) {
        val oldData = listData
        // The new list must be in place before dispatching, because the notify calls can make
        // RecyclerView read getItemCount and bind rows; e.g. old [A, B] and new [B] yields one
        // removal at position 0 against a list already of size 1.
        listData = newInfos
        val diffResult = DiffUtil.calculateDiff(SearchDiffCallback(oldData, newInfos))
        diffResult.dispatchUpdatesTo(this)
        Logger.logWarning(LOG_TAG, "Update $listData")
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
