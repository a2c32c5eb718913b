package com.norvino.smartboxbeneficiary.countrypicker.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.list.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.CountryPickerViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject

/**
 * A [RecyclerView.Adapter] instance that will connect with
 * a [RecyclerView] object to display items that have been
 * passed into the [CountryPickerViewHolder] instances
 * within this instance
 */
class CountryPickerAdapter : RecyclerView.Adapter<SubjectViewHolder>() {

    companion object {

        private const val TAG = "CountryPickerAdapter"
    }

    // The current items held within this adapter instance
    private var items: List<Pair<String, String>> = emptyList()

    // The emitter that is sent to viewHolder instances
    // so that they respond to click events
    private val clickActions = PublishSubject.create<ClickAction>()

    /**
     * A getter for the publicly facing subject that will emit a
     * [ClickAction] instance whenever a ViewHolder inside this
     * adapter responds to a click
     */
    fun getClickActions(): PublishSubject<ClickAction> = clickActions

    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        // Only CountryPickerViewHolder instances are bound, and they show the second element of
        // the pair.
        if (holder is CountryPickerViewHolder) holder.setCountryName(items[position].second)
    }

    override fun getItemCount() = items.size

    /**
     * Inflate the view holder from the parent of this
     * adapter instance
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder
        = CountryPickerViewHolder.Factory.create(parent, clickActions)

    /**
     * Set the new items for display within this adapter
     */
    fun setItems(newItems: List<Pair<String, String>>) {
        // The list is swapped before the diff is dispatched, so getItemCount already reports the
        // new size when RecyclerView applies the updates.
        val oldItems = items
        items = newItems

        // Moves are detected. Both callbacks compare whole pairs, so an item whose name changed is
        // reported as a removal plus an insertion, not a change.
        val diffResult = DiffUtil.calculateDiff(CountryPickerAdapter.ItemDiffCallback(oldItems, newItems), true)
        diffResult.dispatchUpdatesTo(this)
        Logger.logVerbose(TAG, "Update $items")
    }

    /**
     * Compares the old items with the new items to respond
     * to any changes recognised by the [DiffUtil] object
     */
    class ItemDiffCallback(private val oldItems: List<Pair<String, String>>,
                           private val newItems: List<Pair<String, String>>) : DiffUtil.Callback() {

        /**
         * Identity is equality of the whole pair, first and second together.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition] == newItems[newItemPosition]

        /**
         * This matches areItemsTheSame, so matched items are never reported as changed.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition] == newItems[newItemPosition]

        override fun getNewListSize() = newItems.size

        override fun getOldListSize() = oldItems.size
    }
}
