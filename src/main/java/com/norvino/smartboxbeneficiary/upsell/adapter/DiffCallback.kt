/*
 * Tells DiffUtil how two lists of payment options differ, so the adapter updates only the rows
 * that changed. Rows are matched by payment method and then compared on method and selection.
 */
package com.norvino.smartboxbeneficiary.upsell.adapter

import androidx.recyclerview.widget.DiffUtil
import com.norvino.smartboxbeneficiary.upsell.model.UpsellPaymentDetailsInfo

class DiffCallback(private val oldItems: List<UpsellPaymentDetailsInfo>, private val newItems: List<UpsellPaymentDetailsInfo>) : DiffUtil.Callback() {

    /**
     * Matches items by their payment method, so a rebuilt item still matches the row it replaces.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].paymentMethod == newItems[newItemPosition].paymentMethod
    }

    /**
     * A row whose selection flips counts as the same item with changed contents, so it is rebound
     * in place rather than removed and reinserted.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return oldItem.paymentMethod == newItem.paymentMethod && oldItem.isSelected == newItem.isSelected
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }
}
