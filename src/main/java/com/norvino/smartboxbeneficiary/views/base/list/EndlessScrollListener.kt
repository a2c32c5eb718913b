/*
 * Requests extra pages while a RecyclerView scrolls, calling the abstract onLoadMore with a page
 * number that can move up or down. onScrolled has two triggers. The first fires when the row
 * threshold positions ahead, in the scroll direction, is an ACTIVITY_SKELETON placeholder. The
 * second fires when fewer than threshold rows remain after the last visible one and the previous
 * load has already grown the list. The loading flag, previousTotalItemCount and currentPage carry
 * state between calls, and reset() restores them for a new data set.
 */
package com.norvino.smartboxbeneficiary.views.base.list

import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

const val START_PAGE = 0

/**
 * Scroll listener for endless scroll
 * Requires a LinearLayoutManager
 */
abstract class EndlessScrollListener(layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    private val layoutManager: RecyclerView.LayoutManager = layoutManager
    private var currentPage: Int = START_PAGE
    private var previousTotalItemCount: Int = 0
    private var loading: Boolean = true
    private val startingPage: Int = START_PAGE

    companion object {
        private val threshold: Int = 5 // Number of items remaining before reaching the end
        private var direction: Int = 1
    }

    /**
     * Returns the largest of the per-span last positions, for example [7, 9, 8] gives 9; an empty
     * array gives 0.
     */
    fun getLastVisiblePosition(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        lastVisibleItemPositions.forEachIndexed { i, _ ->
            when (i) {
                0 -> maxSize = lastVisibleItemPositions[i]
                else -> if (lastVisibleItemPositions[i] > maxSize) {
                    maxSize = lastVisibleItemPositions[i]
                }
            }
        }
        return maxSize
    }

    /**
     * Call this when the list contents are replaced: paging restarts at START_PAGE, and the next
     * rise in item count clears loading.
     */
    fun reset() {
        currentPage = startingPage
        previousTotalItemCount = 0
        loading = true
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val recylerViewLayoutManager = view.layoutManager

        // Forward movement or no movement gives 1; otherwise the result is -1, for example dx=0,
        // dy=-12 (scrolling back) or dx=3, dy=4.
        direction = if ((dx > 0 && dy == 0) || (dx == 0 && dy > 0) || (dx == 0 && dy == 0)) 1 else -1

        // Layout managers other than these three give position 0.
        val lastVisibleItem: Int = when (recylerViewLayoutManager) {
            is StaggeredGridLayoutManager -> {
                val lastVisibleItemPositions = recylerViewLayoutManager.findLastVisibleItemPositions(null)
                getLastVisiblePosition(lastVisibleItemPositions)
            }
            is GridLayoutManager -> recylerViewLayoutManager.findLastVisibleItemPosition()
            is LinearLayoutManager -> recylerViewLayoutManager.findLastVisibleItemPosition()
            else -> 0
        }

        Log.d("ENDLESS SCROLL", "ENDLESS SCROLL - dx:$dx dy:$dy loading:$loading lastPos:$lastVisibleItem direction:$direction TotalItemCount:$totalItemCount")
        // Keeps the probed position inside the adapter's range before its view type is read.
        if (threshold * direction + lastVisibleItem < totalItemCount && threshold * direction + lastVisibleItem > -1)
            Log.d("ENDLESS SCROLL", "ENDLESS SCROLL - type:${view.adapter?.getItemViewType(threshold * direction + lastVisibleItem)} ")

        // Example with threshold 5, last visible row 20 and 40 items: direction 1 probes row 25,
        // and direction -1 probes row 15. If that row is a skeleton, the page moves by direction
        // and onLoadMore is called.
        if (threshold * direction + lastVisibleItem < totalItemCount && threshold * direction + lastVisibleItem > -1 && view.adapter?.getItemViewType(threshold * direction + lastVisibleItem) == RowType.ACTIVITY_SKELETON.ordinal) {
            Log.d("ENDLESS SCROLL", "ENDLESS SCROLL - OnPageLoad ")
            currentPage += direction
            onLoadMore(currentPage, totalItemCount, view)
            loading = true
        } else if (loading && totalItemCount > previousTotalItemCount) {
            Log.d("ENDLESS SCROLL", "ENDLESS SCROLL - loading($loading) && totalItemCount($totalItemCount) > previousTotalItemCount($previousTotalItemCount)")
            loading = false
            previousTotalItemCount = totalItemCount
        }
        Log.d("ENDLESS SCROLL", "ENDLESS SCROLL - else loading($loading) && totalItemCount($totalItemCount) > previousTotalItemCount($previousTotalItemCount)")

        // Example: 30 items with last visible row 26 gives 31 > 30, so the next page is requested.
        // This only happens when the adapter has more than threshold rows. The pre-increment
        // passes the new page number to onLoadMore.
        if (!loading && lastVisibleItem + threshold > totalItemCount) {
            if (view.adapter?.itemCount ?: 0 > threshold) {
                onLoadMore(++currentPage, totalItemCount, view)
                loading = true
            }
        }
    }

    // Call when more data needs to be loaded
    abstract fun onLoadMore(currentPage: Int, totalItemCount: Int, view: RecyclerView)
}
