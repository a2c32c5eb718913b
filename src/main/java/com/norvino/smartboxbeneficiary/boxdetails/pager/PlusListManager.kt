/*
 * Owns the plus list's adapter and builds the scroll listener that asks the view model for more
 * plus activities. The pager adapter attaches both to the RecyclerView on page 1, and the view
 * model reacts by loading the next batch of items.
 */
package com.norvino.smartboxbeneficiary.boxdetails.pager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.boxdetails.adapter.BoxDetailsListAdapter
import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsPlusViewModel2

class PlusListManager(private val layoutManager: LinearLayoutManager, val viewModel: BoxDetailsPlusViewModel2) {

    private var scrollListener: RecyclerView.OnScrollListener? = null
    val adapter = BoxDetailsListAdapter()

    fun getScrollListener(): RecyclerView.OnScrollListener {
        val tempScrollListener = scrollListener

        return if (tempScrollListener != null) {
            tempScrollListener
        } else {
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Load more plus activities once scrolling stops at the bottom of the list
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        viewModel.loadPlusActivities()
                    }
                }
            }
        }
    }

}
