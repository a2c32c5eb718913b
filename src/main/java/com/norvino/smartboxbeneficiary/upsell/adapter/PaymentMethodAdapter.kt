/*
 * Shows payment options in a RecyclerView and tracks which one is selected. All row holders push
 * their clicks into one shared subject. Every list change is diffed through DiffCallback, so only
 * the changed rows update.
 */
package com.norvino.smartboxbeneficiary.upsell.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.upsell.model.UpsellPaymentDetailsInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.PaymentOptionHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject

class PaymentMethodAdapter : RecyclerView.Adapter<SubjectViewHolder>() {
    /**
     * Shared by all row holders, so a subscriber sees clicks from every row.
     */
    val clickActions: PublishSubject<ClickAction> = PublishSubject.create()
    private var items: List<UpsellPaymentDetailsInfo> = listOf()

    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        (holder as PaymentOptionHolder).bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        return items[position].paymentMethod.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        return PaymentOptionHolder.create(parent, clickActions)
    }

    /**
     * Rebuilds every item with only the given index selected. For example, if B is selected in A,
     * B, C, selecting 2 leaves only C selected, and B and C rebind. An index outside the list
     * clears every selection.
     */
    fun selectPaymentMethod(position: Int) {
        val oldItems = items
        items = items.mapIndexed { index, mean ->
            UpsellPaymentDetailsInfo(mean.paymentMethod, index == position)
        }

        DiffUtil.calculateDiff(DiffCallback(oldItems, items)).dispatchUpdatesTo(this)
    }

    fun setItems(items: List<UpsellPaymentDetailsInfo>) {
        val oldItems = this.items
        // The new list is stored before dispatching because the notified rows rebind by reading
        // items.
        this.items = items

        DiffUtil.calculateDiff(DiffCallback(oldItems, items), true).dispatchUpdatesTo(this)
    }

    companion object
}
