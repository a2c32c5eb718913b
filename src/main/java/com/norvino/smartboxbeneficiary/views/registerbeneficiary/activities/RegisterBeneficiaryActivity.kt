/*
 * Runs the account-creation form. The terms text links to the terms and privacy pages taken from
 * remote configuration. The two create buttons, the close button, and each field's text and focus
 * changes go to RegisterBeneficiaryViewModel. Validation results and the loading state come back
 * as LiveData, and the buttons are enabled only when both allow it, tracked in two local flags
 * that both observers update. After each error the view model's retry runs, and a Transition
 * destination leaves through the framework's back handling. The view model is built with the
 * intent's TYPE_OF_OPEN value.
 */
package com.norvino.smartboxbeneficiary.views.registerbeneficiary.activities

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.focusChanges
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.register.RegisterBeneficiaryViewModel
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.util.getPrivacyPolicyLink
import com.norvino.smartboxbeneficiary.util.getTermsAndConditionsLink
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * Create an account (with or without the newsletter); the pending box is then registered and the
 * success screen opens.
 */
class RegisterBeneficiaryActivity : BaseNorvinoBehaviourActivity<RegisterBeneficiaryViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_beneficiary)
        supportActionBar?.hide()
        // Both calls look views up by id, so they must follow setContentView.
        setupTerms()
        bindViewModel()
    }

    private fun setupTerms() {
        findViewById<TextView>(ResourceIds.activity_register_beneficiary_terms_and_conditions).apply {
            // The string resource takes the terms link as its first format argument and the
            // privacy link as its second. It is parsed as HTML, so the links become clickable
            // spans.
            text = HtmlCompat.fromHtml(
                getString(
                    R.string.register_beneficiary_13start_terms,
                    RemoteConfiguration.getTermsAndConditionsLink(),
                    RemoteConfiguration.getPrivacyPolicyLink()
                ),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            // Without LinkMovementMethod the link spans are drawn, but tapping them does nothing.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun bindViewModel() {
        val email = findViewById<EditText>(ResourceIds.activity_register_beneficiary_email_address_edit_text)
        val confirmEmail = findViewById<EditText>(ResourceIds.activity_register_beneficiary_confirm_email_address_edit_text)
        val password = findViewById<EditText>(ResourceIds.activity_register_beneficiary_password_edit_text)
        val withNewsletter = findViewById<Button>(ResourceIds.activity_register_beneficiary_create_account_button_with_newsletter)
        val withoutNewsletter = findViewById<Button>(ResourceIds.activity_register_beneficiary_create_account_button_without_newsletter)

        // The arguments are positional: with-newsletter clicks, without-newsletter clicks, close
        // clicks, then text and focus changes for the email, the confirmation and the password.
        // All three click streams are Unit, so swapping two of them would still compile but bind
        // the wrong action.
        viewModel.bindViewEvents(
            withNewsletter.clicks().map { Unit },
            withoutNewsletter.clicks().map { Unit },
            findViewById<ImageButton>(ResourceIds.activity_register_beneficiary_toolbar_close_button).clicks().map { Unit },
            RxTextView.textChanges(email),
            email.focusChanges(),
            RxTextView.textChanges(confirmEmail),
            confirmEmail.focusChanges(),
            RxTextView.textChanges(password),
            password.focusChanges()
        )

        // The closure captures both flags, and both observers share them, so each button update
        // uses the latest value of each. connected starts true and formValid false, so the buttons
        // stay disabled until a validation result reports all three fields valid.
        var connected = true
        var formValid = false
        val updateButtons = {
            withNewsletter.isEnabled = connected && formValid
            withoutNewsletter.isEnabled = connected && formValid
        }
        viewModel.loading.observe(this, Observer {
            // Only an explicit false counts as disconnected; true and null both keep connected
            // true. For example, loading false with formValid true leaves both buttons disabled.
            connected = it != false
            updateButtons()
        })
        viewModel.validations.observe(this, Observer { validations ->
            validations ?: return@Observer
            // Each field's error is set from its own flag or cleared with null, so a field the
            // user corrects loses its message on the next result.
            findViewById<TextInputLayout>(ResourceIds.activity_register_beneficiary_email_address_input_layout).error =
                if (validations.emailHasError) getString(R.string.register_beneficiary_13start_email_error) else null
            findViewById<TextInputLayout>(ResourceIds.activity_register_beneficiary_confirm_email_address_input_layout).error =
                if (validations.emailConfirmationHasError) getString(R.string.register_beneficiary_13start_confirm_email_error) else null
            findViewById<TextInputLayout>(ResourceIds.activity_register_beneficiary_password_input_layout).error =
                if (validations.passwordHasError) getString(R.string.register_beneficiary_13start_password_error) else null
            // The buttons depend on the three valid flags, read separately from the error flags
            // that drive the messages above.
            formValid = validations.emailIsValid && validations.emailConfirmationIsValid && validations.passwordIsValid
            updateButtons()
        })
        // The view model registers the box and opens the success screen while this is observed.
        viewModel.accountCreated.observe(this, Observer { })
    }

    override fun onError(error: AppError) {
        // The base activity handles each AppError first; only then does the view model's
        // retryAfterError run.
        super.onError(error)
        viewModel.retryAfterError()
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                // super.onBackPressed is called directly, so a Transition uses the framework's
                // back handling. Returning true marks the destination handled, while every other
                // destination returns false.
                super.onBackPressed()
                true
            }
            else -> false
        }
    }

    override fun createViewModel(): RegisterBeneficiaryViewModel {
        // Without the extra, the value defaults to 1.
        val typeOfOpen = intent.getIntExtra(TYPE_OF_OPEN, 1)
        val factory = LambdaViewModelFactory { RegisterBeneficiaryViewModel(application, typeOfOpen) }
        // ViewModelProviders reuses an existing instance, so the factory, and the typeOfOpen it
        // captures, is used only the first time.
        return ViewModelProviders.of(this, factory).get(RegisterBeneficiaryViewModel::class.java)
    }

    companion object {
        /** The key RegisterBeneficiaryCommand writes (1 or 2). */
        private const val TYPE_OF_OPEN = "OpenRegisterBeneficiaryCommand.TYPE_OF_OPEN"
    }
}
