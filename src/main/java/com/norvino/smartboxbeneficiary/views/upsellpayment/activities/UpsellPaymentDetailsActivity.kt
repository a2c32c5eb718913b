/*
 * Lets the user choose a payment method for a paid booking. The view model is built from the
 * activity id and booking in the launching intent. Clicks on the method list go to the view model.
 * Its payment options, selected method and readiness flag come back to the adapter and the
 * call-to-action. Price text, price breakdown and source box events update the action bar or open
 * sheets through SheetNavigator.
 */
package com.norvino.smartboxbeneficiary.views.upsellpayment.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.features.upsell.payment.UpsellPaymentViewModel
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.upsell.adapter.PaymentMethodAdapter
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.list.SheetNavigator
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.clickInput

/**
 * The choice of a payment method for a paid booking (J29); the payment itself is taken on the
 * payment provider's page that the server's link opens.
 */
class UpsellPaymentDetailsActivity : BaseNorvinoBehaviourActivity<UpsellPaymentViewModel>() {

    /**
     * Keys for the intent extras that createViewModel reads with !!; the launching screen must use
     * these exact strings.
     */
    companion object {
        private const val FULL_ACTIVITY_ID_KEY = "UpsellPaymentActivity.FullActivityId"
        private const val CURRENT_BOOKING_KEY = "UpsellPaymentActivity.CurrentActivityBooking"
    }

    /**
     * Lazy, so the fragment manager is only used once a sheet is shown.
     */
    private val sheetNavigator by lazy { SheetNavigator("UpsellPaymentDetailsActivity", supportFragmentManager) }

    /**
     * A new view model is built only when none is stored for this activity; after recreation the
     * existing instance is reused.
     */
    override fun createViewModel(): UpsellPaymentViewModel {
        val fullActivityId: FullActivityId = intent.getParcelableExtra(FULL_ACTIVITY_ID_KEY)!!
        val booking: CurrentActivityBooking = intent.getParcelableExtra(CURRENT_BOOKING_KEY)!!
        return ViewModelProviders.of(this, LambdaViewModelFactory {
            UpsellPaymentViewModel(application, fullActivityId, booking)
        }).get(UpsellPaymentViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upsell_payment_details)
        findViewById<Toolbar>(ResourceIds.upsell_payment_details_toolbar).setNavigationOnClickListener { onBackPressed() }

        // The adapter works in both directions. Its clickActions feed bindPaymentSelection, and
        // setItems and selectPaymentMethod are driven by the view model's LiveData below.
        val adapter = PaymentMethodAdapter()
        findViewById<RecyclerView>(ResourceIds.upsell_payment_details_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@UpsellPaymentDetailsActivity)
            this.adapter = adapter
        }
        val actionBar = findViewById<View>(ResourceIds.upsell_payment_details_action_bar_included)
        val cta = actionBar.findViewById<TextView>(ResourceIds.upsell_activity_details_cta_button)
        // The shared action bar layout has a general-purpose button; here its label is set to the
        // pay text.
        cta.setText(R.string.upsell_pay)

        viewModel.bindPaymentSelection(adapter.clickActions)
        viewModel.bindClicks(
            cta.clickInput(),
            actionBar.findViewById<View>(ResourceIds.upsell_activity_details_price_breakdown_open_button).clickInput()
        ) { }

        viewModel.paymentOptions.observe(this, Observer { it?.let { items -> adapter.setItems(items) } })
        // The adapter marks the chosen method by the position carried in the selection; a null
        // selection changes nothing.
        viewModel.selectedPaymentMethod.observe(this, Observer { it?.let { selected -> adapter.selectPaymentMethod(selected.position) } })
        // The button starts disabled before isPaymentReady first emits, and any value other than
        // true keeps it disabled.
        viewModel.isPaymentReady.observe(this, Observer { cta.isEnabled = it == true })
        cta.isEnabled = false
        viewModel.priceText.observe(this, Observer {
            actionBar.findViewById<TextView>(ResourceIds.upsell_activity_details_total_pay_value_label).text = it
        })
        viewModel.webviewUrl.observe(this, Observer { })
        viewModel.priceBreakdownParameters.observe(this, Observer {
            it ?: return@Observer
            sheetNavigator.showPriceBreakdown(ResourceIds.upsell_payment_details_fragment_container, it)
        })
        viewModel.sourceBoxInfo.observe(this, Observer { it?.let { parameters -> sheetNavigator.showSourceBoxInfo(parameters) } })
    }
}
