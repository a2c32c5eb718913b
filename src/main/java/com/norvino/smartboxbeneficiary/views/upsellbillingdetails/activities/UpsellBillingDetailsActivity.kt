/*
 * Collects a billing address for a paid booking. The view model is built from the activity id and
 * current booking in the launching intent. Each text field sends the view model a text stream and,
 * except the second address line, a focus stream. The view model answers with an error resource
 * per field, the chosen country, a validity flag for the call-to-action, and events that open the
 * country picker and the price sheets. The country picker is an AlertDialog over a RecyclerView;
 * its selection comes back through an activity-scoped ActionViewModel, is turned into a country
 * code, and then closes the dialog.
 */
package com.norvino.smartboxbeneficiary.views.upsellbillingdetails.activities

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.countrypicker.adapter.CountryPickerAdapter
import com.norvino.smartboxbeneficiary.extensions.toCountryName
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.upsell.billing.ActionViewModel
import com.norvino.smartboxbeneficiary.upsell.billing.UpsellBillingDetailsViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.list.SheetNavigator
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.clickInput
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.focusInput
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.textInput

/**
 * The billing address of a paid booking, with its country picker (J28).
 */
class UpsellBillingDetailsActivity : BaseNorvinoBehaviourActivity<UpsellBillingDetailsViewModel>() {

    /**
     * Intent extra keys for the FullActivityId and CurrentActivityBooking parcelables.
     * createViewModel reads both with !!, so the launching screen must put both extras under these
     * exact strings.
     */
    companion object {
        private const val FULL_ACTIVITY_ID_KEY = "UpsellBillingDetailsActivity.fullActivityId"
        private const val CURRENT_BOOKING_KEY = "UpsellBillingDetailsActivity.currentActivityBooking"
    }

    /**
     * Lazy, so supportFragmentManager is only used once a price breakdown or source box sheet is
     * actually shown.
     */
    private val sheetNavigator by lazy { SheetNavigator("UpsellBillingDetailsActivity", supportFragmentManager) }

    /**
     * The open country picker, if any. Each showCountryPicker call replaces it, and it is
     * dismissed after a selection and again in onDestroy.
     */
    private var countryDialog: AlertDialog? = null

    /**
     * The factory lambda only runs when ViewModelProviders holds no instance for this activity. On
     * recreation the stored view model and its form state are reused, and the extras read here go
     * unused.
     */
    override fun createViewModel(): UpsellBillingDetailsViewModel {
        val fullActivityId: FullActivityId = intent.getParcelableExtra(FULL_ACTIVITY_ID_KEY)!!
        val booking: CurrentActivityBooking = intent.getParcelableExtra(CURRENT_BOOKING_KEY)!!
        return ViewModelProviders.of(this, LambdaViewModelFactory {
            UpsellBillingDetailsViewModel(application, fullActivityId, booking)
        }).get(UpsellBillingDetailsViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upsell_billing_details)
        val toolbar = findViewById<Toolbar>(ResourceIds.upsell_billing_details_toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val firstName = findViewById<EditText>(ResourceIds.upsell_billing_details_first_name_input)
        val lastName = findViewById<EditText>(ResourceIds.upsell_billing_details_last_name_input)
        val address1 = findViewById<EditText>(ResourceIds.upsell_billing_details_address1_input)
        val address2 = findViewById<EditText>(ResourceIds.upsell_billing_details_address2_input)
        val city = findViewById<EditText>(ResourceIds.upsell_billing_details_city_input)
        val postalCode = findViewById<EditText>(ResourceIds.upsell_billing_details_postal_code_input)
        val actionBar = findViewById<View>(ResourceIds.upsell_billing_details_action_bar_included)
        val cta = actionBar.findViewById<View>(ResourceIds.upsell_activity_details_cta_button)

        // Each field is prefilled only while it is still empty, so text the user typed is not
        // overwritten when the LiveData emits again. The second address line is never prefilled.
        // The price label is refreshed on every emission.
        viewModel.billingDetailsWithPrice.observe(this, Observer {
            it ?: return@Observer
            val (details, price) = it
            if (firstName.text.isEmpty()) firstName.setText(details.firstName)
            if (lastName.text.isEmpty()) lastName.setText(details.lastName)
            if (address1.text.isEmpty()) address1.setText(details.street.orEmpty())
            if (city.text.isEmpty()) city.setText(details.city.orEmpty())
            if (postalCode.text.isEmpty()) postalCode.setText(details.zip.orEmpty())
            actionBar.findViewById<TextView>(ResourceIds.upsell_activity_details_total_pay_value_label).text = price
        })

        // Text and focus streams go to the view model together, and it decides when a field shows
        // an error. The second address line gets only a text stream and has no error binding
        // below.
        viewModel.bindFirstName(firstName.textInput(), firstName.focusInput())
        viewModel.bindLastName(lastName.textInput(), lastName.focusInput())
        viewModel.bindAddressOne(address1.textInput(), address1.focusInput())
        viewModel.bindAddressTwo(address2.textInput())
        viewModel.bindCity(city.textInput(), city.focusInput())
        viewModel.bindPostalCode(postalCode.textInput(), postalCode.focusInput())
        viewModel.bindCountryPicker(findViewById<View>(ResourceIds.upsell_billing_details_select_country).clickInput())
        viewModel.bindReviewAndPriceBreakdown(
            cta.clickInput(),
            actionBar.findViewById<View>(ResourceIds.upsell_activity_details_price_breakdown_open_button).clickInput()
        ) { }

        // Each error LiveData carries a string resource id or null; bindError both sets and clears
        // it. The country error goes to its own TextView instead of an input field.
        bindError(viewModel.firstNameError, firstName)
        bindError(viewModel.lastNameError, lastName)
        bindError(viewModel.addressOneError, address1)
        bindError(viewModel.cityError, city)
        bindError(viewModel.postalCodeError, postalCode)
        bindError(viewModel.countryError, findViewById(ResourceIds.upsell_billing_details_select_country_error))

        viewModel.boxActivity.observe(this, Observer { toolbar.subtitle = it?.basicInfo?.name })
        viewModel.country.observe(this, Observer {
            findViewById<TextView>(ResourceIds.upsell_billing_details_selection_text).text = it.toCountryName()
        })
        // The button starts disabled so it cannot be pressed before allFieldsValid first emits.
        // Any value other than true, null included, keeps it disabled.
        viewModel.allFieldsValid.observe(this, Observer { cta.isEnabled = it == true })
        cta.isEnabled = false
        // Each countryPickerClick emission builds and shows a new dialog.
        viewModel.countryPickerClick.observe(this, Observer { showCountryPicker() })
        viewModel.priceBreakdownParameters.observe(this, Observer {
            it ?: return@Observer
            sheetNavigator.showPriceBreakdown(ResourceIds.upsell_billing_details_fragment_container, it)
        })
        viewModel.sourceBoxInfo.observe(this, Observer { it?.let { parameters -> sheetNavigator.showSourceBoxInfo(parameters) } })

        // This is the same activity-scoped instance that showCountryPicker uses, so the adapter
        // clicks bound there reach the selection observed here.
        val actions = ViewModelProviders.of(this).get(ActionViewModel::class.java)
        actions.getSelectedValue().observe(this, Observer {
            // The picker hands the country's name; the view model takes its code.
            viewModel.setCountry(actions.getItems().value!!.first { country -> country.second == it }.first)
            // Closes the picker once the chosen code has been handed to the view model.
            countryDialog?.dismiss()
        })
    }

    /**
     * Dismisses an open picker before the superclass teardown, so the dialog does not outlive the
     * activity's window.
     */
    override fun onDestroy() {
        countryDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * A non-null id is resolved with getString and shown as the field error. A null id sets the
     * error to null, which removes both the icon and the message.
     */
    private fun bindError(error: LiveData<Int?>, view: TextView) {
        error.observe(this, Observer { view.error = it?.let { id -> getString(id) } })
    }

    /**
     * Builds a new adapter and list on every call. The adapter is filled with the country list
     * already loaded in ActionViewModel, or opens empty if none is loaded yet. Its click stream is
     * bound to ActionViewModel, whose selected value onCreate observes. The cancel button only
     * closes the dialog.
     */
    private fun showCountryPicker() {
        val actions = ViewModelProviders.of(this).get(ActionViewModel::class.java)
        val adapter = CountryPickerAdapter()
        actions.getItems().value?.let { adapter.setItems(it) }
        actions.bindEvents(adapter.getClickActions())
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@UpsellBillingDetailsActivity)
            this.adapter = adapter
        }
        countryDialog = AlertDialog.Builder(this)
            .setTitle(R.string.upsell_select_country)
            .setView(list)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
