/*
 * Collects the booker's name, email, phone with its country code, a special request, the
 * acceptance of the terms and a contact-sharing choice. Each input goes to the view model as an
 * RxBinding stream. Booking data and an email from bookingWithEmail prefill any fields that are
 * still empty. The total is computed here from the CurrentActivityBooking: first from the intent's
 * booking, then again on each bookingWithEmail emission. View model flags become error texts on
 * the fields, the validity of the terms gates the call-to-action, and the price breakdown and
 * source box events open sheets.
 */
package com.norvino.smartboxbeneficiary.views.upsellpersonaldetails.activities

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.upsell2.UpsellPersonalDetailsViewModel
import com.norvino.smartboxbeneficiary.booking.util.calculateTotalPrice
import com.norvino.smartboxbeneficiary.util.formatCurrency
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.list.SheetNavigator
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.checkedInput
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.clickInput
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.focusInput
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.textInput

/**
 * The booker's details: name, email, phone, special request and the terms (J28).
 */
class UpsellPersonalDetailsActivity : BaseNorvinoBehaviourActivity<UpsellPersonalDetailsViewModel>() {

    /**
     * Keys for the extras that createViewModel reads with !!; the launching screen must use these
     * exact strings.
     */
    companion object {
        private const val FULL_ACTIVITY_ID_KEY = "BaseFormInputActivity.fullActivityId"
        private const val CURRENT_BOOKING_KEY = "BaseFormInputActivity.currentActivityBooking"
    }

    /**
     * Lazy, so the fragment manager is only used once a sheet is shown.
     */
    private val sheetNavigator by lazy { SheetNavigator("UpsellPersonalDetailsActivity", supportFragmentManager) }

    /**
     * A new view model is built only when none is stored for this activity; after recreation the
     * existing one is reused.
     */
    override fun createViewModel(): UpsellPersonalDetailsViewModel {
        val fullActivityId: FullActivityId = intent.getParcelableExtra(FULL_ACTIVITY_ID_KEY)!!
        val booking: CurrentActivityBooking = intent.getParcelableExtra(CURRENT_BOOKING_KEY)!!
        return ViewModelProviders.of(this, LambdaViewModelFactory {
            UpsellPersonalDetailsViewModel(application, fullActivityId, booking)
        }).get(UpsellPersonalDetailsViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upsell_personal_details)
        findViewById<Toolbar>(ResourceIds.upsell_personal_details_toolbar).setNavigationOnClickListener { onBackPressed() }

        val firstName = findViewById<EditText>(ResourceIds.form_personal_details_first_name_input)
        val lastName = findViewById<EditText>(ResourceIds.form_personal_details_last_name_input)
        val email = findViewById<EditText>(ResourceIds.form_personal_details_email_input)
        val countryCode = findViewById<EditText>(ResourceIds.form_personal_details_phone_country_code_input)
        val phone = findViewById<EditText>(ResourceIds.form_personal_details_phone_input)
        val specialRequest = findViewById<EditText>(ResourceIds.form_personal_details_special_request)
        val termsToggle = findViewById<CompoundButton>(ResourceIds.upsell_personal_details_terms_toggle)
        val actionBar = findViewById<View>(ResourceIds.upsell_personal_details_action_bar_included)
        val cta = actionBar.findViewById<View>(ResourceIds.upsell_activity_details_cta_button)

        // Filled in before the inputs are bound, so the first text emitted is the stored one.
        viewModel.bookingWithEmail.observe(this, Observer {
            it ?: return@Observer
            // The booking (first) and its user info may both be null; missing values become empty
            // text. Each field is written only while it is empty, so the user's edits survive a
            // later emission.
            val userInfo = it.first?.userInfo
            if (firstName.text.isEmpty()) firstName.setText(userInfo?.firstName.orEmpty())
            if (lastName.text.isEmpty()) lastName.setText(userInfo?.lastName.orEmpty())
            if (email.text.isEmpty()) email.setText(it.second)
            if (countryCode.text.isEmpty()) countryCode.setText(userInfo?.countryCode.orEmpty())
            if (phone.text.isEmpty()) phone.setText(userInfo?.phone.orEmpty())
            if (specialRequest.text.isEmpty()) specialRequest.setText(it.first?.note.orEmpty())
            // Recomputes the total from the latest booking, replacing the value that was set from
            // the intent's booking.
            it.first?.let { booking -> bindPrice(actionBar, booking) }
        })

        viewModel.bindFirstName(firstName.textInput(), firstName.focusInput())
        viewModel.bindLastName(lastName.textInput(), lastName.focusInput())
        viewModel.bindEmail(email.textInput(), email.focusInput())
        viewModel.bindPhone(phone.textInput(), phone.focusInput())
        // The country code has no bind method, focus stream or error. Each text change goes
        // straight to setCountryCode.
        countryCode.textInput().subscribe { viewModel.setCountryCode(it) }
        viewModel.bindSpecialRequest(specialRequest.textInput())
        // One subscription: a compound button holds a single change listener.
        viewModel.bindTermsAndConditions(termsToggle.checkedInput().doOnNext { viewModel.setTermsAccepted(it) })
        // The contact-sharing toggle only sends its checked state; nothing in this screen reads a
        // result back for it.
        viewModel.observeShareInfoToggle(findViewById<CompoundButton>(ResourceIds.upsell_personal_details_contact_toggle).checkedInput())
        viewModel.observeBookingClicks(
            cta.clickInput(),
            actionBar.findViewById<View>(ResourceIds.upsell_activity_details_price_breakdown_open_button).clickInput()
        ) { }

        // Shows a total at once from the booking the view model was built with, before
        // bookingWithEmail delivers anything.
        bindPrice(actionBar, viewModel.currentActivityBooking)
        viewModel.activity.observe(this, Observer {
            findViewById<Toolbar>(ResourceIds.upsell_personal_details_toolbar).subtitle = it?.basicInfo?.name
        })
        // The base view model names these checks after the field that follows the one it checks.
        viewModel.emailFocus.observe(this, Observer {
            // True shows the required-field text; false or null clears the error.
            firstName.error = if (it == true) getString(R.string.upsell_required_field) else null
        })
        viewModel.phoneFocus.observe(this, Observer {
            lastName.error = if (it == true) getString(R.string.upsell_required_field) else null
        })
        viewModel.lastNameFocus.observe(this, Observer {
            // The email field gets the invalid-email message, not the required-field one.
            email.error = if (it == true) getString(R.string.upsell_invalid_email) else null
        })
        viewModel.phoneError.observe(this, Observer {
            // True shows the invalid-phone message; any other value clears it.
            phone.error = if (it == true) getString(R.string.upsell_invalid_phone) else null
        })
        // Only the validity of the terms enables the button. It starts disabled, and any value
        // other than true keeps it disabled.
        viewModel.termsAndConditionsValid.observe(this, Observer { cta.isEnabled = it == true })
        cta.isEnabled = false
        viewModel.getPriceBreakdown().observe(this, Observer {
            it ?: return@Observer
            sheetNavigator.showPriceBreakdown(ResourceIds.upsell_personal_details_fragment_container, it)
        })
        viewModel.getSourceBoxInfo().observe(this, Observer { it?.let { parameters -> sheetNavigator.showSourceBoxInfo(parameters) } })
    }

    /**
     * Writes the booking's total, formatted in LocaleManager.selectedLocale, into the shared
     * action bar's total label. onCreate and the bookingWithEmail observer both call it.
     */
    private fun bindPrice(actionBar: View, booking: CurrentActivityBooking) {
        actionBar.findViewById<TextView>(ResourceIds.upsell_activity_details_total_pay_value_label).text =
            booking.calculateTotalPrice().formatCurrency(LocaleManager.selectedLocale)
    }
}
