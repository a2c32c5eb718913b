/*
 * Supplies the All-and-Plus pager variant. It builds a BoxDetailsPlusViewModel from the intent's
 * parameters and feeds a BoxDetailsViewPagerAdapter with the view model's normal and plus lists,
 * page count and favourite changes.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.activities

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.norvino.smartboxbeneficiary.boxdetails.pager.BoxDetailsViewPagerAdapter
import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsPlusViewModel
import com.norvino.smartboxbeneficiary.util.shouldShowFavourites
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * A box's experiences: the All page (paged on scrolling) and, when the box has some, the Plus page.
 * Opened by BoxDetailsPlusCommand.
 */
class BoxDetailsPlusActivity : BaseBoxDetailsPlusActivity<BoxDetailsPlusViewModel>() {

    override val parametersKey: String
        get() = "BoxDetailsPlusActivity.BOX_DETAILS_PLUS_PARAMETERS"

    override fun createViewModel(): BoxDetailsPlusViewModel {
        // The parameters are read once into a local, which the factory lambda captures.
        // ViewModelProviders calls the factory only when no BoxDetailsPlusViewModel is already
        // kept for this activity.
        val parameters = parameters
        val factory = LambdaViewModelFactory {
            BoxDetailsPlusViewModel(application, parameters.voucherId, parameters.productId, "BoxDetailsPlus")
        }
        return ViewModelProviders.of(this, factory).get(BoxDetailsPlusViewModel::class.java)
    }

    override fun bindPager(viewPager: ViewPager) {

        // Two separate LinearLayoutManager instances are created, since one layout manager cannot
        // be attached to two RecyclerViews.
        val adapter = BoxDetailsViewPagerAdapter(LinearLayoutManager(this), LinearLayoutManager(this), viewModel)
        viewPager.adapter = adapter

        viewModel.normalItems.observe(this, Observer { adapter.setNormalItems(it.orEmpty()) })
        viewModel.plusItems.observe(this, Observer { adapter.setPlusItems(it.orEmpty()) })
        // A null page count is treated as one page, and a null item list as an empty one.
        viewModel.pageCount.observe(this, Observer { adapter.setPageCount(it ?: 1) })
        viewModel.favouriteChange.observe(this, Observer { adapter.applyNormalListFilter(it?.first, it?.second) })
        // The All list's loading flag is on only while a current box exists and its
        // shouldShowFavourites returns true.
        viewModel.currentBox.observe(this, Observer { box -> adapter.setNormalListLoading(box?.shouldShowFavourites() == true) })

    }

}
