/*
 * Feeds a RecyclerView with display products and puts a line separator between each pair of
 * neighbouring products. Even adapter positions map to products and odd positions to separators.
 * setItems replaces the whole list and redraws everything.
 */
package com.norvino.smartboxbeneficiary.ui.productlist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.views.base.bundlesuccess.BundleItemHolder
import com.norvino.smartboxbeneficiary.views.base.bundlesuccess.LineSeparatorHolder
import com.norvino.smartboxbeneficiary.views.model.DisplayProduct

class ProductListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  companion object {
    /**
     * Codes returned by getItemViewType and matched in onCreateViewHolder, so the two must stay in
     * step.
     */
    private sealed class ViewType(val code: Int) {
      object ItemType : ViewType(0)
      object DividerType : ViewType(1)
    }
  }

  private var items: List<DisplayProduct> = emptyList()

  fun setItems(newItems: List<DisplayProduct>) {
    items = newItems
    notifyDataSetChanged()
  }

  // Products are interleaved with separators: item, divider, item, ...
  override fun getItemCount(): Int = if (items.isEmpty()) 0 else items.size * 2 - 1

  /**
   * Parity alone picks the type: three products give five rows, and positions 1 and 3 are
   * dividers.
   */
  override fun getItemViewType(position: Int): Int {
    return if (position % 2 == 0) ViewType.ItemType.code else ViewType.DividerType.code
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (position % 2) {
      // Divider rows get no binding, and an even position halves to its product index, so position
      // 4 binds items[2].
      0 -> (holder as? BundleItemHolder)?.bind(items[position / 2])
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      ViewType.ItemType.code -> BundleItemHolder.create(parent)
      ViewType.DividerType.code -> LineSeparatorHolder.create(parent)
      else -> super.createViewHolder(parent, viewType)
    }
  }

}
