/*
 * Owns the normal list adapter and builds the two scroll listeners that the pager attaches to the
 * page 0 RecyclerView. The paging listener reports the loaded item count to the view model when
 * more items are needed. The scroll listener reports whether the list has moved past its first
 * row. refresh resets the paging listener that was handed out most recently.
 */
package com.norvino.smartboxbeneficiary.boxdetails.pager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.boxdetails.adapter.BoxDetailsAdapter
import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsPlusViewModel
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.list.EndlessScrollListener

internal class NormalListHandler(
        val layoutManager: LinearLayoutManager,
        val viewModel: BoxDetailsPlusViewModel
) {
    companion object

    /**
     * Created once per handler, so the list contents outlive the page views that display them.
     */
    val adapter = BoxDetailsAdapter()
    private var pagingListener: EndlessScrollListener? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null

    // Creates a new paging listener each time and keeps the latest one for refresh()
    fun getPagingListener(): EndlessScrollListener = object : EndlessScrollListener(layoutManager) {
        override fun onLoadMore(currentPage: Int, totalItemsCount: Int, view: RecyclerView) {
            // Only the total item count is reported, and the view model decides what to load from
            // it. currentPage is ignored.
            this@NormalListHandler.viewModel.updateLastPosition(totalItemsCount)
        }
    }.also { pagingListener = it }

    /**
     * scrollListener is never assigned here, so each call builds and returns a new listener.
     */
    fun getScrollListener2(): RecyclerView.OnScrollListener = scrollListener ?: object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            Logger.logWarning("BoxDetailsPlusViewPagerNormalListHandler", "getScrollListener(${layoutManager.findFirstVisibleItemPosition()})")
            // For example, first visible index 0 gives false and index 3 gives true.
            this@NormalListHandler.viewModel.setPlusRefreshing(layoutManager.findFirstVisibleItemPosition() > 0)
        }
    }

    /**
     * Does nothing until getPagingListener has been called at least once.
     */
    fun refresh() = pagingListener?.reset()
}
