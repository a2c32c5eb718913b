/*
 * Owns the plus list adapter and one scroll listener for the page 1 RecyclerView. The listener
 * asks the view model for more plus activities when scrolling stops at the bottom. On every scroll
 * it also reports whether the first row has scrolled out of view.
 */
package com.norvino.smartboxbeneficiary.boxdetails.pager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.boxdetails.adapter.BoxDetailsListAdapter
import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsPlusViewModel

internal class PlusListHandler(
        val layoutManager: LinearLayoutManager,
        val viewModel: BoxDetailsPlusViewModel
) {
    val adapter = BoxDetailsListAdapter()
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * scrollListener stays null, so each call returns a new listener.
     */
    fun getScrollListener(): RecyclerView.OnScrollListener = scrollListener ?: object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Waiting for the idle state means one load request when a fling settles, instead of
            // one for every scroll frame at the bottom.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollVertically(1) is false once the list cannot move further down, which
                // means the last item is fully reached.
                if (!recyclerView.canScrollVertically(1)) {
                    this@PlusListHandler.viewModel.loadPlusActivities()
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Same flag as the normal list: true as soon as the first visible position is above 0.
            this@PlusListHandler.viewModel.setPlusRefreshing(layoutManager.findFirstVisibleItemPosition() > 0)
        }
    }
}
