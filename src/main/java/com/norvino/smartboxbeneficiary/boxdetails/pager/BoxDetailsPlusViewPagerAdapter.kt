/*
 * Builds the pages of a ViewPager for box details: page 0 is the normal list, page 1 the plus
 * list, and any other position a plain layout. Both list adapters live as long as this adapter, so
 * data pushed through the update methods is kept when a page is destroyed and rebuilt. The caller
 * owns and supplies the two layout managers. Clicks and scrolling flow back to the view model:
 * instantiateItem binds each list's click stream, both empty-state buttons emit RefineSearchClick
 * into one subject, and scrolling reports the plus-refresh state or asks for more plus items.
 */
package com.norvino.smartboxbeneficiary.boxdetails.pager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.throttleClicks
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.boxdetails.adapter.BoxDetailsWithPlusOnAllTabAdapter
import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsPlusViewModel2
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class BoxDetailsPlusViewPagerAdapter(
    private val normalListLayoutManager: LinearLayoutManager,
    private val plusListLayoutManager: LinearLayoutManager,
    private val viewModel: BoxDetailsPlusViewModel2
) : PagerAdapter() {

    /**
     * Starts at 1, so only the normal list page exists until setPageCount raises it; getCount
     * returns this value.
     */
    private var pageCount: Int = 1
    private val normalListAdapter: BoxDetailsWithPlusOnAllTabAdapter = BoxDetailsWithPlusOnAllTabAdapter()
    /**
     * Owns the plus list adapter and the scroll listener that pages in more plus items, using the
     * caller's plus layout manager.
     */
    private val plusListManager = PlusListManager(plusListLayoutManager, viewModel)
    /**
     * Filled lazily by getScrollListener so that every build of page 0 attaches the same listener
     * object.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Bound to the view model in init, before any page can emit, because a PublishSubject only
     * delivers to observers that are already subscribed.
     */
    private val actionSubject = PublishSubject.create<Action>()

    init {
        viewModel.bindRefineSubject(actionSubject)
    }

    companion object {
        sealed class Action {
            object RefineSearchClick : Action()
        }
    }

    /**
     * notifyDataSetChanged makes the ViewPager read getCount again and add or drop pages to match.
     */
    fun setPageCount(count: Int) {
        pageCount = count
        notifyDataSetChanged()
    }

    fun updateNormalList(position: Int?, isFavoriteVisible: Boolean?) {
        normalListAdapter.setFavoriteVisibility(position, isFavoriteVisible)
    }

    /**
     * The plus-enabled flag on the normal adapter is the only thing changed here.
     */
    fun setNormalListLoading(plusEnabled: Boolean) {
        normalListAdapter.setPlusEnabled(plusEnabled)
    }

    /**
     * The normal list receives all items together with the plus items, while the plus page
     * receives its items separately through setPlusItems.
     */
    fun updateAllItems(allItems: List<IndexedInfo>, plusItems: List<IndexedInfo>) {
        normalListAdapter.updateItems(allItems, plusItems)
    }

    fun setPlusItems(items: List<IndexedInfo>) {
        plusListManager.adapter.updateItems(items)
    }

    /**
     * Each built view is added to the container and returned as its own key, which
     * isViewFromObject then matches by equality.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view = when (position) {
            0 -> inflater.inflate(R.layout.box_details_plus_normal_list_with_plus_on_all_tab, container, false).apply {
                findViewById<RecyclerView>(ResourceIds.box_details_with_plus_on_all_tab_recycler_view).apply {
                    adapter = normalListAdapter
                    layoutManager = normalListLayoutManager
                    // With change animations off, updated rows are rebound in place without a
                    // cross-fade.
                    itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
                    addOnScrollListener(getScrollListener())
                }
                findViewById<View>(ResourceIds.box_details_with_plus_on_all_tab_no_results).findViewById<TextView>(ResourceIds.box_details_empty_button).apply {
                    // Errors on this click stream go to NormalRefineErrorHandler, which only logs
                    // them.
                    throttleClicks(this, 2000L, Consumer<View> { actionSubject.onNext(Action.RefineSearchClick) }, NormalRefineErrorHandler)
                }
                // This runs every time page 0 is built, so each rebuild binds the adapter's click
                // stream to the view model again.
                viewModel.bindSubject(normalListAdapter.clickActions)
                container.addView(this)
                tag = "NormalListViewPagerTag"
            }
            1 -> inflater.inflate(R.layout.box_details_plus_plus_list, container, false).apply {
                findViewById<RecyclerView>(ResourceIds.box_details_plus_plus_recycler_view).apply {
                    adapter = plusListManager.adapter
                    layoutManager = plusListLayoutManager
                    itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
                    addOnScrollListener(plusListManager.getScrollListener())
                }
                findViewById<View>(ResourceIds.box_details_refine_results).findViewById<TextView>(ResourceIds.box_details_refine_results_empty_button).apply {
                    throttleClicks(this, 2000L, Consumer<View> { actionSubject.onNext(Action.RefineSearchClick) }, PlusRefineErrorHandler)
                }
                container.addView(this)
                // Clicks on plus items reach the view model through the plus adapter's click
                // subject.
                viewModel.bindEvents(plusListManager.adapter.clickSubject)
                tag = "PlusListViewPagerTag"
            }
            else -> inflater.inflate(R.layout.box_details_plus_normal_list, container, false)
        }
        return view
    }

    override fun isViewFromObject(view: View, myObject: Any): Boolean = view == myObject

    override fun destroyItem(container: ViewGroup, position: Int, myObject: Any) {
        // The view is removed and its list lets go of the shared layout manager.
        container.removeView(myObject as View)
        // Safe calls are needed because a page holds only one of these two lists, so the other
        // findViewById returns null.
        myObject.findViewById<RecyclerView>(ResourceIds.box_details_with_plus_on_all_tab_recycler_view)?.layoutManager = null
        myObject.findViewById<RecyclerView>(ResourceIds.box_details_plus_plus_recycler_view)?.layoutManager = null
    }

    override fun getCount(): Int = pageCount

    /**
     * Returns the cached listener if one exists; otherwise it creates a listener and stores it.
     */
    private fun getScrollListener(): RecyclerView.OnScrollListener {
        val tempScrollListener = scrollListener

        return if (tempScrollListener != null) {
            tempScrollListener
        } else {
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    Logger.logWarning("BoxDetailsWithPlusOnAllTabViewPager", "getScrollListener(${normalListLayoutManager.findFirstVisibleItemPosition()})")
                    // Refreshing is true once the first visible row is past index 0 or no favorite
                    // item is present. For example, first visible 0 with a favorite gives false,
                    // and first visible 3 gives true.
                    viewModel.setPlusRefreshing(normalListLayoutManager.findFirstVisibleItemPosition() > 0 || !normalListAdapter.isFavoriteItemPresent())
                }
            }.also { scrollListener = it }
        }
    }

    /**
     * Logs failures from the normal page's refine button at debug level, so a failed click is
     * recorded and nothing is rethrown.
     */
    private object NormalRefineErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger.logDebugWithThrowable("BoxDetailsWithPlusOnAllTabViewPager", "Normal list refine search click", throwable)
        }
    }

    private object PlusRefineErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger.logDebugWithThrowable("BoxDetailsWithPlusOnAllTabViewPager", "Plus list refine search click", throwable)
        }
    }

}
