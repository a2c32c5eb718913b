/*
 * Logs a shop assistant into retail mode. The terms text is built from two strings the view model
 * supplies, the ID field's text changes and the button's clicks go to RetailLoginViewModel, and
 * its loginEnabled drives the button. When the view model sends a navigation event, the activity
 * parses the typed ID and either shows an error or asks the view model to fetch that retailer. The
 * result observed in loading then opens the retail homepage when true, or shows the error when
 * false.
 */
package com.norvino.smartboxbeneficiary.views.retaillogin.activities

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
import com.norvino.smartboxbeneficiary.activitycommands.RetailHomepageCommand
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.retail.login.RetailLoginViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory

/**
 * A shop assistant logs in with the retailer's ID (5 to 8 digits); on success the app goes on in
 * retail mode on the retail homepage.
 */
class RetailLoginActivity : BaseNorvinoBehaviourActivity<RetailLoginViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retail_login)

        val toolbar = findViewById<Toolbar>(ResourceIds.retail_login_toolbar)
        setSupportActionBar(toolbar)
        // The up arrow is shown, and the listener below sends it to onBackPressed.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""
        toolbar.setNavigationOnClickListener { onBackPressed() }

        findViewById<TextView>(ResourceIds.retail_login_terms_text).apply {
            // The second config string fills the resource's first placeholder and the first config
            // string its second. The result is parsed as HTML, and the movement method below makes
            // its links tappable.
            text = HtmlCompat.fromHtml(
                getString(R.string.retail_login_13web_terms, viewModel.getSecondConfigString(), viewModel.getFirstConfigString()),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            movementMethod = LinkMovementMethod.getInstance()
        }
        bindViewModel()
    }

    private fun bindViewModel() {
        val input = findViewById<EditText>(ResourceIds.retail_login_input_id)
        val inputLayout = findViewById<TextInputLayout>(ResourceIds.retail_login_input_layout_id)
        val button = findViewById<Button>(ResourceIds.retail_login_button)

        viewModel.bindRetailInput(RxTextView.textChanges(input), button.clicks().map { Unit })

        // Only true enables the button; false and null both disable it.
        viewModel.loginEnabled.observe(this, Observer { button.isEnabled = it == true })
        viewModel.navigationEvents.observe(this, Observer {
            // The error is cleared first, so an ID that parses leaves no earlier message behind.
            inputLayout.error = null
            // The text is trimmed before toIntOrNull: " 00123 " gives 123. An empty field, "12a",
            // or a number above Int.MAX_VALUE gives null, which shows the error and skips the
            // fetch.
            val id = input.text.toString().trim().toIntOrNull()
            if (id == null) {
                inputLayout.error = getString(R.string.retail_login_13web_error)
            } else {
                viewModel.fetchRetailer(id)
            }
        })
        viewModel.loading.observe(this, Observer { loggedIn ->
            when (loggedIn) {
                true -> {
                    RetailHomepageCommand(this).navigate()
                    finish()
                }
                false -> inputLayout.error = getString(R.string.retail_login_13web_error)
                null -> Unit
            }
        })
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                // finish closes the login; true marks the Transition handled.
                finish()
                true
            }
            else -> false
        }
    }

    override fun createViewModel(): RetailLoginViewModel =
        ViewModelProviders.of(this).get(RetailLoginViewModel::class.java)
}
