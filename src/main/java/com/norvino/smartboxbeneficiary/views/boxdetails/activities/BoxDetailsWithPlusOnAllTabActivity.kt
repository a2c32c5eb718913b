/*
 * Supplies the pager variant whose All page also lists the Plus experiences. It builds a
 * BoxDetailsPlusViewModel2 from the intent's parameters and feeds a
 * BoxDetailsPlusViewPagerAdapter.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.activities

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.norvino.smartboxbeneficiary.boxdetails.pager.BoxDetailsPlusViewPagerAdapter
import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsPlusViewModel2
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * A box's experiences with its Plus ones also on the All page, which pages with its "show more"
 * button. Opened by BoxDetailsWithPlusOnAllTabCommand.
 */
class BoxDetailsWithPlusOnAllTabActivity : BaseBoxDetailsPlusActivity<BoxDetailsPlusViewModel2>() {

    override val parametersKey: String
        get() = "BoxDetailsWithPlusOnAllTabActivity.BOX_DETAILS_PLUS_PARAMETERS"

    override fun createViewModel(): BoxDetailsPlusViewModel2 {
        // As in the other variant, the parameters are read once, and the factory runs only when no
        // BoxDetailsPlusViewModel2 is kept for the activity.
        val parameters = parameters
        val factory = LambdaViewModelFactory {
            BoxDetailsPlusViewModel2(application, parameters.voucherId, parameters.productId, "BoxDetailsWithPlusOnAllTab")
        }
        return ViewModelProviders.of(this, factory).get(BoxDetailsPlusViewModel2::class.java)
    }

    override fun bindPager(viewPager: ViewPager) {

        val adapter = BoxDetailsPlusViewPagerAdapter(LinearLayoutManager(this), LinearLayoutManager(this), viewModel)
        viewPager.adapter = adapter
        // The All page is marked as loading before any list has arrived.
        adapter.setNormalListLoading(true)

        // Both observers rebuild the All page from the latest all and plus lists, each reading the
        // other list's current value, so the arrival order does not matter. For example, all [a,
        // b] with no plus list yet gives updateAllItems([a, b], []). Plus [p] then gives
        // updateAllItems([a, b], [p]) and sets the Plus page to [p].
        viewModel.allItems.observe(this, Observer { adapter.updateAllItems(it.orEmpty(), viewModel.plusItems.value.orEmpty()) })
        viewModel.plusItems.observe(this, Observer {
            adapter.updateAllItems(viewModel.allItems.value.orEmpty(), it.orEmpty())
            adapter.setPlusItems(it.orEmpty())
        })
        viewModel.pageCount.observe(this, Observer { adapter.setPageCount(it ?: 1) })
        viewModel.favouriteChange.observe(this, Observer { adapter.updateNormalList(it?.first, it?.second) })

    }

}
