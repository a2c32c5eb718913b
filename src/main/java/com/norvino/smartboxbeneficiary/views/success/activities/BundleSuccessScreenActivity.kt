/*
 * Shows the result of registering a bundle. createViewModel reads BundleSuccessParameters from the
 * intent and uses them to build BundleSuccessViewModel, whose resultData fills the message, the
 * sub-message, the box image and the product list. The Done button and the back key both go to the
 * view model, through bindClicks and onDone, and never finish the activity directly.
 */
package com.norvino.smartboxbeneficiary.views.success.activities

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader
import com.norvino.smartboxbeneficiary.ui.productlist.ProductListAdapter
import com.norvino.smartboxbeneficiary.ui.success.BundleSuccessViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.model.DisplayProduct
import com.norvino.smartboxbeneficiary.views.success.model.BundleSuccessParameters

/**
 * A bundle was registered: its product and the products that came with it (read from Room by the
 * view model). Done (or back) goes to the homepage.
 */
class BundleSuccessScreenActivity : BaseNorvinoBehaviourActivity<BundleSuccessViewModel>() {

    /**
     * One adapter lives for the whole activity; each resultData update replaces its items through
     * setItems.
     */
    private val productsAdapter = ProductListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bundle_success_screen)
        setSupportActionBar(findViewById(ResourceIds.bundle_success_screen_toolbar))
        title = ""

        findViewById<RecyclerView>(ResourceIds.bundle_success_screen_products_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@BundleSuccessScreenActivity)
            adapter = productsAdapter
        }

        viewModel.bindClicks(findViewById<Button>(ResourceIds.bundle_success_screen_button).clicks().map { Unit })
        // A null result is skipped, so the screen keeps its last content.
        viewModel.resultData.observe(this, Observer { result ->
            result ?: return@Observer
            // A product without a name is shown with an empty string in the message.
            findViewById<TextView>(ResourceIds.bundle_success_screen_message).text =
                getString(R.string.bundle_success_screen_message, result.bundleProduct.name ?: "")
            // A new account gets its own sub-message string; every other case uses the plain one.
            findViewById<TextView>(ResourceIds.bundle_success_screen_sub_message).setText(
                if (result.isNewAccount) R.string.bundle_success_screen_sub_message_new_account
                else R.string.bundle_success_screen_sub_message
            )
            showBundleImage(result.bundleProduct)
            productsAdapter.setItems(result.listOfProducts)
        })
    }

    private fun showBundleImage(product: DisplayProduct) {
        // Only the first image is used. With no images list, or an empty one, nothing is loaded.
        val url = product.images?.firstOrNull()?.url ?: return
        // The same placeholder covers both loading and a failed load.
        val options = RequestOptions()
            .placeholder(R.drawable.ic_box_placeholder)
            .error(R.drawable.ic_box_placeholder)
        ImageLoader.loadIntoViewByUrl(
            ItemImage(url).urlFor(ItemImage.ImageSlot.BOX_THUMBNAIL),
            findViewById<ImageView>(ResourceIds.bundle_success_screen_box_image),
            options
        )
    }

    /**
     * super is not called, so back never closes the screen by itself; what happens next is up to
     * onDone.
     */
    override fun onBackPressed() {
        viewModel.onDone()
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this)

    override fun createViewModel(): BundleSuccessViewModel {
        // Without the extra, the view model is still built, from an empty id, an empty list, an
        // empty screen name and false.
        val parameters = intent.getParcelableExtra<BundleSuccessParameters>(BUNDLE_SUCCESS_PARAMETERS)
            ?: BundleSuccessParameters("", emptyList(), "", false)
        // The factory runs only when the provider holds no view model for this activity. After a
        // configuration change the existing one is reused and the parameters are not read into it
        // again.
        return ViewModelProviders.of(this, LambdaViewModelFactory { BundleSuccessViewModel(application, parameters) })
            .get(BundleSuccessViewModel::class.java)
    }

    companion object {
        /** The key that BundleSuccessNavigator writes. */
        const val BUNDLE_SUCCESS_PARAMETERS = "BundleSuccessScreenActivity.BUNDLE_SUCCESS_PARAMETERS"
    }
}
