/*
 * Gives sticky-header data for the list. An item counts as a header when its headerIndex equals
 * its own position, and each position maps to its header's index. Header views are bound through a
 * HeaderViewHolder that gets this adapter's own click subject.
 */
package com.norvino.smartboxbeneficiary.header

import android.view.View
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.views.base.models.info.HeaderInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.HeaderViewHolder
import io.reactivex.subjects.PublishSubject

class StickyHeaderAdapter : HomepageAdapter(), StickyHeaderProvider {

    companion object {
        private const val HEADER_INDEX = 0
    }

    private val clickSubject2: PublishSubject<ClickAction> = PublishSubject.create<ClickAction>()

    /**
     * Example: if items[3].headerIndex is 3, position 3 is a header, and an item at 4 with
     * headerIndex 3 falls under it.
     */
    override fun isHeader(
        position: Int
    ): Boolean = position >= 0 &&
            position < items.size &&
            items[position].headerIndex == position

    override fun bindHeader(
        header: View,
        position: Int
    ) {
        (if (items.isNotEmpty()) items[position] else null)?.let { indexedInfo ->
            if (indexedInfo is HeaderInfo) {
                HeaderViewHolder(header, clickSubject2).bindHeader(indexedInfo)
            }
        }
    }

    override fun getHeaderId(
        position: Int
    ): Int = if (items.isNotEmpty() && position < items.size) {
        items[position].headerIndex
    } else {
        // Out-of-range positions and an empty list fall back to header id 0.
        HEADER_INDEX
    }

    override fun getLayoutId(
        position: Int
    ): Int = R.layout.rv_header_row
}
