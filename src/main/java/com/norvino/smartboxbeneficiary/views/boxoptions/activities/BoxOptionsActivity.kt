/*
 * Shows the options of one voucher's box in a sheet. createViewModel builds BoxOptionsViewModel
 * from the intent extras, and onCreate wires the list, the voucher tile and the close button into
 * it. LiveData observers fill the option list and the header. Back presses go to the view model,
 * and the activity itself only closes when its event handler receives a Transition destination.
 */
package com.norvino.smartboxbeneficiary.views.boxoptions.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.adapter.ActionAdapter
import com.norvino.smartboxbeneficiary.boxoptions.BoxOptionsViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * The box options sheet (J34): view the pass, find experiences, favourites, exchange the box.
 * Extras are the ones BoxOptionsCommand writes.
 */
class BoxOptionsActivity : BaseNorvinoBehaviourActivity<BoxOptionsViewModel>() {

    /**
     * Intent extra keys. Only the voucher id is mandatory; the others have defaults or may be
     * absent.
     */
    companion object {
        private const val VOUCHER_ID = "BoxOptionsActivity.currentVoucherId"
        private const val IS_FROM_HOMEPAGE = "BoxOptionsActivity.isFromHomepage"
        private const val PRODUCT_ID = "BoxOptionsActivity.currentBoxProductId"
        private const val ORIGIN_SCREEN = "BoxOptionsActivity.OriginScreen"
    }

    /**
     * Created with the activity, so the same instance backs the RecyclerView and feeds its item
     * clicks to bindOptionEvents.
     */
    private val adapter = ActionAdapter()

    override fun createViewModel(): BoxOptionsViewModel {
        // A missing voucher id throws here. A missing origin screen falls back to this class's
        // fully qualified name.
        val voucherId = intent.getStringExtra(VOUCHER_ID)!!
        val isFromHomepage = intent.getBooleanExtra(IS_FROM_HOMEPAGE, false)
        val productId = intent.getStringExtra(PRODUCT_ID)
        val originScreen = intent.getStringExtra(ORIGIN_SCREEN) ?: BoxOptionsActivity::class.java.name
        val factory = LambdaViewModelFactory {
            BoxOptionsViewModel(application, voucherId, isFromHomepage, productId, originScreen)
        }
        // The factory lambda runs only when no BoxOptionsViewModel is held for this activity yet.
        // After a rotation the existing instance is reused, and these extras are not read into a
        // new one.
        return ViewModelProviders.of(this, factory).get(BoxOptionsViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) { destination ->
        when (destination) {
            is NavigationDestination.Transition -> {
                // Calls the superclass back handling because this class's onBackPressed only hands
                // the press to finishWithAnimation. Any other destination returns false.
                super.onBackPressed()
                overridePendingTransition(R.anim.do_nothing, R.anim.slide_out)
                true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_options)
        supportActionBar?.hide()

        findViewById<RecyclerView>(ResourceIds.box_options_content_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@BoxOptionsActivity)
            adapter = this@BoxOptionsActivity.adapter
        }
        viewModel.bindClicks(
            RxView.clicks(findViewById<View>(ResourceIds.box_options_voucher)).map { Unit },
            RxView.clicks(findViewById<View>(ResourceIds.box_options_toolbar_close_button))
        )
        viewModel.bindOptionEvents(adapter.getClicks())

        viewModel.options.observe(this, Observer { options ->
            options ?: return@Observer
            adapter.updateItems(options)
        })
        viewModel.getCurrentBoxLive().observe(this, Observer { box ->
            box ?: return@Observer
            findViewById<TextView>(ResourceIds.box_options_toolbar_box_title).text = box.name
            findViewById<TextView>(ResourceIds.box_options_toolbar_box_subtitle).text = box.voucherId
            findViewById<TextView>(ResourceIds.box_options_description).text = box.description
            // Without an expiration date the text is set to null, which clears it. Otherwise the
            // date appears in ISO year-month-day form inside the localised string.
            findViewById<TextView>(ResourceIds.box_options_expire).text =
                box.expirationDate?.let { getString(R.string.box_options_expires, it.toLocalDate().toString()) }
        })
    }

    override fun onBackPressed() {
        viewModel.finishWithAnimation()
    }
}
