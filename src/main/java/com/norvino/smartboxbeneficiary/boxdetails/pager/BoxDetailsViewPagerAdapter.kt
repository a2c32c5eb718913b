/*
 * Shows the box details in a pager with up to two pages: page 0 holds the normal list and page 1
 * the plus list. Each page's RecyclerView gets its adapter and scroll listeners from a list
 * handler that the pager owns, so items pushed through setNormalItems or setPlusItems reach the
 * adapters even when no page view exists. The empty-state buttons on both pages send RefineClicked
 * into one PublishSubject, which the view model receives at construction. The caller decides how
 * many pages show through setPageCount.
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
import com.norvino.smartboxbeneficiary.box.view.setDebouncedClickListener
import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsPlusViewModel
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class BoxDetailsViewPagerAdapter(
    private val normalListLayoutManager: LinearLayoutManager,
    private val plusListLayoutManager: LinearLayoutManager,
    private val viewModel: BoxDetailsPlusViewModel
) : PagerAdapter() {

    companion object {

        /**
         * RefineClicked is the only event, and both pages emit it.
         */
        sealed class PageEvent {
            object RefineClicked : PageEvent()
        }
    }

    /**
     * Starts at 1, so only the normal list page is shown until setPageCount raises it, for example
     * to 2 for the plus list.
     */
    private var pageCount: Int = 1
    private val normalListHandler = NormalListHandler(normalListLayoutManager, viewModel)
    private val plusListHandler = PlusListHandler(plusListLayoutManager, viewModel)
    /**
     * One subject serves both pages, so the view model cannot tell which page's refine button was
     * tapped.
     */
    private val pageSubject = PublishSubject.create<PageEvent>()

    init {
        // The subject is handed over before any page is built, so no refine click can be emitted
        // before the view model holds the subject.
        viewModel.setViewPagerAdapterSubject(pageSubject)
    }

    /**
     *
     * Normal list data
     *
     */

    fun setNormalItems(items: List<IndexedInfo>) {
        // The adapter lives in the handler, not the page view, so this works before page 0 is
        // inflated and after it is destroyed.
        normalListHandler.adapter.updateItems(items)
    }

    fun setPlusItems(items: List<IndexedInfo>) {
        plusListHandler.adapter.updateItems(items)
    }

    /**
     * Resets only the paging listener built most recently, which belongs to the newest page 0
     * view.
     */
    fun refreshNormalList() = normalListHandler.refresh()

    fun setPageCount(pages: Int) {
        pageCount = pages
        // PagerAdapter reads getCount again only after this notification, so without it a new page
        // count would not change the pages shown.
        this.notifyDataSetChanged()
    }

    fun setNormalListLoading(isLoading: Boolean) {
        // The loading flag is passed to the adapter as its highlighted state.
        normalListHandler.adapter.setHighlighted(isLoading)
    }

    fun applyNormalListFilter(categoryFilter: Int?, dateFilter: Boolean?) {
        // Both filters may be null and are forwarded unchanged to the adapter's updateFavourite.
        normalListHandler.adapter.updateFavourite(categoryFilter, dateFilter)
    }

    override fun getCount(): Int = pageCount

    override fun isViewFromObject(view: View, myObject: Any): Boolean {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == myObject
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)

        // The position picks the layout and wiring. Any position other than 0 or 1 gets a bare
        // normal-list layout with nothing attached.
        val offerView: View = when (position) {
            0 -> inflater.inflate(R.layout.box_details_plus_normal_list, container, false).apply {
                run {
                    findViewById<RecyclerView>(ResourceIds.box_details_plus_normal_recycler_view)
                            .run {
                                adapter = normalListHandler.adapter
                                layoutManager = this@BoxDetailsViewPagerAdapter.normalListLayoutManager
                                itemAnimator = DefaultItemAnimator().also {
                                    // Turning off change animations means items updated in place
                                    // are redrawn directly rather than cross-faded.
                                    it.supportsChangeAnimations = false
                                }
                                // Each inflation asks for a new paging listener, and the handler
                                // keeps it, so refreshNormalList acts on the list that is
                                // currently shown.
                                addOnScrollListener(normalListHandler.getPagingListener())
                                addOnScrollListener(normalListHandler.getScrollListener2())
                            }

                    findViewById<View>(ResourceIds.box_details_plus_normal_no_results)
                        .findViewById<TextView>(ResourceIds.box_details_empty_button)
                        .setDebouncedClickListener(
                            2000L,
                            Consumer {
                                // The 2000 ms debounce lets rapid taps produce a single
                                // RefineClicked.
                                pageSubject.onNext(PageEvent.RefineClicked)
                            },
                            NormalListErrorHandler
                        )

                    // This runs each time page 0 is inflated, so the adapter's click subject is
                    // bound again for every new page view.
                    viewModel.bindSubject(normalListHandler.adapter.clickSubject)
                }

                // PagerAdapter expects instantiateItem to add the page to the container itself.
                container.addView(this)
                tag = "NormalListViewPagerTag"
            }
            1 -> inflater.inflate(R.layout.box_details_plus_plus_list, container, false).apply {
                run {
                    findViewById<RecyclerView>(ResourceIds.box_details_plus_plus_recycler_view)
                            .run {
                                adapter = plusListHandler.adapter
                                layoutManager = this@BoxDetailsViewPagerAdapter.plusListLayoutManager
                                itemAnimator = DefaultItemAnimator().also {
                                    it.supportsChangeAnimations = false
                                }
                                addOnScrollListener(plusListHandler.getScrollListener())
                            }

                    findViewById<View>(ResourceIds.box_details_refine_results)
                        .findViewById<TextView>(ResourceIds.box_details_refine_results_empty_button)
                        .setDebouncedClickListener(
                            2000L,
                            Consumer {
                                pageSubject.onNext(PageEvent.RefineClicked)
                            },
                            PlusListErrorHandler
                        )
                }

                container.addView(this)
                // Unlike page 0, the plus list clicks are bound through bindEvents, and this
                // happens after the view is added.
                viewModel.bindEvents(plusListHandler.adapter.clickSubject)
                tag = "PlusListViewPagerTag"
            }
            else -> inflater.inflate(R.layout.box_details_plus_normal_list, container, false)
        }
        return offerView
    }


    override fun destroyItem(container: ViewGroup, position: Int, myObject: Any) {
        // The view is removed and its list lets go of the shared layout manager. The handlers and
        // their adapters belong to this pager, so list data survives when a page is destroyed and rebuilt.
        container.removeView(myObject as View)
        // Each page contains only one of the two lists, so one lookup returns null and the safe
        // call skips it.
        myObject.findViewById<RecyclerView>(ResourceIds.box_details_plus_normal_recycler_view)?.layoutManager = null
        myObject.findViewById<RecyclerView>(ResourceIds.box_details_plus_plus_recycler_view)?.layoutManager = null
    }

    /**
     * A failure in the debounced click stream is only logged at debug level, which keeps the error
     * from propagating.
     */
    private object NormalListErrorHandler: Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger.logDebugWithThrowable("BoxDetailsViewPager", "Normal list refine search click", throwable)
        }
    }

    private object PlusListErrorHandler: Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger.logDebugWithThrowable("BoxDetailsViewPager", "Plus list refine search click", throwable)
        }
    }
}
