/*
 * Shows the box header above a two-page pager of experiences and connects the header's filter,
 * tabs and map button, and a sort dialog, to a BoxDetailsPlusViewModel. onCreate hides the
 * single-list views. It then lets the subclass set the pager's adapter in bindPager, and only
 * after that binds the header clicks and the list observers, so the adapter already exists when
 * the tab observer reads its page count. Tab taps and page swipes go to the view model. Its
 * selectedTab, pageCount and sortEvents come back to move the pager, show the Plus tab and open
 * the sort dialog.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsPlusViewModel
import com.norvino.smartboxbeneficiary.views.base.menu.DrawerMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivitiesState
import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivityFilter
import com.norvino.smartboxbeneficiary.views.boxdetails.models.BoxDetailsPlusParameters
import io.reactivex.Observable

/**
 * The box details with its experiences in a pager (All, and Plus when the box has some): the two
 * variants that BoxDetailsPlusCommand and BoxDetailsWithPlusOnAllTabCommand open.
 */
abstract class BaseBoxDetailsPlusActivity<T : BoxDetailsPlusViewModel> : BaseBoxDetailsActivity<T>() {

    /** The extra under which the command puts the BoxDetailsPlusParameters. */
    protected abstract val parametersKey: String

    /**
     * Read from the intent again on every access. The !! throws when the screen is opened without
     * the extra under parametersKey.
     */
    protected val parameters: BoxDetailsPlusParameters
        get() = intent.getParcelableExtra<BoxDetailsPlusParameters>(parametersKey)!!

    protected val viewPager: ViewPager
        get() = findViewById(ResourceIds.box_details_plus_view_pager)

    /**
     * Kept so that onDestroy can dismiss a dialog that is still open.
     */
    private var sortDialog: AlertDialog? = null

    /** Sets the pager's adapter and binds it to the view model's lists. */
    protected abstract fun bindPager(viewPager: ViewPager)

    override fun createEventHandler(): MenuFactory = DrawerMenuFactory(this, null)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // DefaultBoxDetailsActivity shows these views and hides the pager. This screen does the
        // opposite and shows its experiences in the pager.
        findViewById<RecyclerView>(ResourceIds.box_details_experience_list).setVisible(false)
        findViewById<View>(ResourceIds.box_details_card).setVisible(false)

        observeBoxHeader()
        bindPager(viewPager)
        bindHeader()
        observeList()

    }

    private fun clicksOf(id: Int): Observable<Unit> = RxView.clicks(findViewById<View>(id)).map { Unit }

    private fun bindHeader() {

        // The four click streams are passed in this order: filter, All tab, Plus tab, map button.
        viewModel.bindClicks(
            clicksOf(ResourceIds.box_details_plus_header_filter),
            clicksOf(ResourceIds.box_details_plus_header_tablayout_tab_all_clickable),
            clicksOf(ResourceIds.box_details_plus_header_tablayout_tab_plus_clickable),
            clicksOf(ResourceIds.box_details_map_fab)
        )

        // Swipes report the new page to the view model too (0 is All, 1 is Plus, matching the
        // mapping in the selectedTab observer).
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                viewModel.onPageSelected(position)
            }
        })

    }

    private fun observeList() {

        // The visibility observers compare with true, so a null LiveData value hides the view.
        viewModel.activitiesState.observe(this, Observer { showLoading(it == ActivitiesState.Loading) })
        viewModel.emptyVisible.observe(this, Observer { findViewById<View>(ResourceIds.box_details_empty).setVisible(it == true) })
        viewModel.mapVisible.observe(this, Observer { findViewById<View>(ResourceIds.box_details_map_fab).setVisible(it == true) })
        // The Plus tab shows only when there are exactly two pages. A page count of 1 or null
        // hides it.
        viewModel.pageCount.observe(this, Observer { pages ->
            findViewById<View>(ResourceIds.box_details_plus_header_tablayout_tab_plus_clickable).setVisible(pages == 2)
        })
        viewModel.selectedTab.observe(this, Observer { tab ->
            val page = if (tab == ActivityFilter.PLUS) 1 else 0
            // PLUS maps to page 1 and any other tab maps to page 0. The pager is moved only when
            // that page differs from the one shown and exists in the adapter. For example, PLUS
            // with an adapter count of 1 does not move it.
            if (viewPager.currentItem != page && page < (viewPager.adapter?.count ?: 0)) {
                viewPager.currentItem = page
            }
            findViewById<TextView>(ResourceIds.box_details_plus_header_tablayout_tab_all_clickable).isSelected = page == 0
            findViewById<TextView>(ResourceIds.box_details_plus_header_tablayout_tab_plus_clickable).isSelected = page == 1
        })
        // The app bar's selected state follows plusRefreshing and is false when the value is null.
        viewModel.plusRefreshing.observe(this, Observer { scrolled ->
            findViewById<AppBarLayout>(ResourceIds.box_details_appbar).isSelected = scrolled == true
        })
        viewModel.sortEvents.observe(this, Observer { showSortChoices(it) })

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true shows the inflated menu whatever the superclass returns.
        menuInflater.inflate(R.menu.box_details_13_menu, menu)
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The options item goes to the view model. The sort item opens the dialog with the current
        // box's sort checked.
        ResourceIds.action_favourites_box_details_options_menu -> {
            viewModel.navigateToBoxDetails()
            true
        }
        ResourceIds.action_favourites_box_details_sort_menu -> {
            showSortChoices(viewModel.currentBox.value?.sort)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun showSortChoices(current: String?) {

        // sorts and names are parallel arrays. The row the user picks in names is sent as the key
        // at the same index in sorts.
        val sorts = arrayOf("selection", "rating", "name", "distance")
        val names = arrayOf(
            getString(R.string.box_details_13_sort_selection),
            getString(R.string.box_details_13_sort_rating),
            getString(R.string.box_details_13_sort_name),
            getString(R.string.box_details_13_sort_distance)
        )
        sortDialog = AlertDialog.Builder(this)
            .setTitle(R.string.box_details_13_sort_title)
            .setSingleChoiceItems(names, sorts.indexOf(current ?: "selection")) { dialog, which ->
                dialog.dismiss()
                viewModel.onSortSelected(sorts[which])
            }
            .show()

    }

    override fun onDestroy() {
        // Dismissed here so the dialog's window does not outlive the activity.
        sortDialog?.dismiss()
        sortDialog = null
        super.onDestroy()
    }

}
