/*
 * Login screen. onCreate sets up the toolbar, the terms text and the view model bindings in that
 * order, after `super.onCreate`, because the terms text already reads the view model. All input
 * streams go to the view model in one bindInputs call, and its LiveData drive whether the button
 * is enabled and the two field errors. Store updates come through onStateChanged, where a move
 * from LOGGING_IN to NOT_LOGGED_IN shows the stored error through onError. Both Up and the
 * Transition menu destination lead back.
 */
package com.norvino.smartboxbeneficiary.views.login.activities

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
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
import com.norvino.smartboxbeneficiary.features.login.viewmodel.LoginViewModel
import com.norvino.smartboxbeneficiary.state.states.AuthenticationState
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * Log in with an email and a password; "forgot password" opens the recover-password page.
 */
class LoginActivity : BaseNorvinoBehaviourActivity<LoginViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setupToolbar()
        setupTerms()
        bindViewModel()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.login_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The empty title keeps the activity label out of the toolbar.
        title = ""
    }

    private fun setupTerms() {
        findViewById<TextView>(ResourceIds.login_terms_text).apply {
            // The two view model keys are formatted into the string resource and parsed as legacy
            // HTML. LinkMovementMethod then makes the resulting links tappable.
            text = HtmlCompat.fromHtml(
                getString(R.string.login_13start_terms, viewModel.passwordKey, viewModel.tokenKey),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun bindViewModel() {
        val email = findViewById<EditText>(ResourceIds.login_input_email)
        val password = findViewById<EditText>(ResourceIds.login_input_password_account)
        val loginButton = findViewById<Button>(ResourceIds.login_button)

        // The arguments are positional: login taps, forgot-password taps, email text, email focus,
        // password text, password focus. Swapping two streams of the same type would still compile
        // but would mix up the fields.
        viewModel.bindInputs(
            loginButton.clicks().map { Unit },
            findViewById<TextView>(ResourceIds.login_forgot_text).clicks().map { Unit },
            RxTextView.textChanges(email),
            email.focusChanges(),
            RxTextView.textChanges(password),
            password.focusChanges()
        )

        viewModel.isReady.observe(this, Observer {
            // Null counts as not ready, so the button stays disabled until `isReady` emits true.
            loginButton.isEnabled = it == true
        })
        viewModel.emailError.observe(this, Observer {
            // True shows the message, and false or null clears it. The password error below
            // follows the same rule.
            findViewById<TextInputLayout>(ResourceIds.login_input_layout_email).error =
                if (it == true) getString(R.string.login_13start_email_error) else null
        })
        viewModel.passwordError.observe(this, Observer {
            findViewById<TextInputLayout>(ResourceIds.login_input_layout_password_account).error =
                if (it == true) getString(R.string.login_13start_password_error) else null
        })
    }

    /**
     * Null until the first store update, so that update can never show an error.
     */
    private var lastStatus: AuthenticationState.AuthState? = null

    /**
     * A log-in that fails (a wrong e-mail or password) shows why.
     */
    override fun onStateChanged(state: NorvinoState) {
        super.onStateChanged(state)
        val status = state.authentication.status
        // Only a LOGGING_IN to NOT_LOGGED_IN transition counts. For example, NOT_LOGGED_IN twice
        // in a row shows nothing, and so does a transition with no stored error.
        if (lastStatus == AuthenticationState.AuthState.LOGGING_IN && status == AuthenticationState.AuthState.NOT_LOGGED_IN) {
            state.authentication.error?.let { onError(it) }
        }
        // This is updated after the check, so the comparison always uses the status from the
        // previous call.
        lastStatus = status
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up does the same as the back button.
        onBackPressed()
        return true
    }

    override fun onError(error: AppError) {
        super.onError(error)
        // This runs after the base handling for every error that reaches this override, including
        // the login failures sent from onStateChanged.
        viewModel.finishOnVr002Error()
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                // A Transition destination goes through back handling and is reported as handled.
                // Every other destination returns false.
                super.onBackPressed()
                true
            }
            else -> false
        }
    }

    override fun createViewModel(): LoginViewModel {
        // `getInt` would give 0 for a missing key, so the `containsKey` check makes an absent
        // extra null rather than 0.
        val sourceType: Int? = intent.extras
            ?.takeIf { it.containsKey(TYPE_OF_OPEN) }
            ?.getInt(TYPE_OF_OPEN)
        val factory = LambdaViewModelFactory { LoginViewModel(application, sourceType) }
        // ViewModelProviders calls the factory only when no LoginViewModel exists for this
        // activity yet, so `sourceType` is read for the first instance only.
        return ViewModelProviders.of(this, factory).get(LoginViewModel::class.java)
    }

    companion object {
        /** The key LoginCommand writes. */
        private const val TYPE_OF_OPEN = "OpenLoginCommand.TYPE_OF_OPEN"
    }
}
