/*
 * A developer settings screen that binds its widgets to EnvironmentViewModel in both directions.
 * User edits reach the view model as method calls or Rx streams. LiveData observers write the view
 * model's state back into the spinner, text fields and check boxes; each write is guarded by a
 * comparison with what the widget already shows, so a write does not come back as a new choice.
 * The save button and the floating action button feed the same save stream. The screen finishes
 * once saving becomes true, and error messages show as short toasts.
 */
package com.norvino.smartboxbeneficiary.views.environment.activities

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.environment.EnvironmentViewModel
import com.norvino.smartboxbeneficiary.features.firebasetoggle.adapter.FirebaseToggleAdapter

/**
 * Developer settings: the backend environment, its test credentials, the Remote Config toggles
 * and the attestation bypass. Nothing in the app links to it; it opens by an explicit intent.
 */
class EnvironmentActivity : AppCompatActivity() {

    private lateinit var viewModel: EnvironmentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_environment)
        // No factory is passed, so the default ViewModelProviders factory builds the view model.
        viewModel = ViewModelProviders.of(this).get(EnvironmentViewModel::class.java)

        // The Remote Config toggle list takes its keys and URLs straight from the view model.
        val toggleAdapter = FirebaseToggleAdapter(viewModel.environmentKeys, viewModel.environmentUrls)
        findViewById<RecyclerView>(ResourceIds.dev_settings_keys).apply {
            layoutManager = LinearLayoutManager(this@EnvironmentActivity)
            adapter = toggleAdapter
        }

        bindEnvironment()
        bindCredentials()
        bindToggles(toggleAdapter)

        // Both clicks are mapped to Unit, so the view model gets them as interchangeable save
        // triggers.
        viewModel.bindSaveAndFinish(
            findViewById<View>(ResourceIds.dev_settings_button_save).clicks().map { Unit },
            findViewById<View>(ResourceIds.dev_settings_floatingActionButton).clicks().map { Unit }
        )
        viewModel.errorMessage.observe(this, Observer { message ->
            message?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        })
        // Only true finishes the screen; null and false are ignored.
        viewModel.saving.observe(this, Observer { if (it == true) finish() })
    }

    private fun bindEnvironment() {
        val spinner = findViewById<Spinner>(ResourceIds.dev_endpoint_spinner)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, viewModel.environmentNames)
        // setSelection runs only when the index differs from what the spinner shows, so the
        // observer does not re-select the current item.
        viewModel.environmentIndex.observe(this, Observer { index ->
            if (index != null && index != spinner.selectedItemPosition) spinner.setSelection(index)
        })
        // A Spinner reports a selection when its adapter is first set and after setSelection from
        // the observer above. Comparing with environmentIndex turns those reports into no-ops, so
        // only a different choice by the user reaches selectEnvironment.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner showing the current environment is no choice: the fields stay as typed.
                if (position != viewModel.environmentIndex.value) viewModel.selectEnvironment(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun bindCredentials() {
        val email = findViewById<EditText>(ResourceIds.dev_settings_editText_email)
        val password = findViewById<EditText>(ResourceIds.dev_settings_editText_password)
        // skipInitialValue drops the text that RxTextView emits on subscription, so only edits
        // reach the view model.
        viewModel.bindLogin(RxTextView.textChanges(email).skipInitialValue().map { EnvironmentViewModel.IOText(it.toString()) })
        viewModel.bindPassword(RxTextView.textChanges(password).skipInitialValue().map { EnvironmentViewModel.IOText(it.toString()) })
        // Only texts the view model loads (refresh) are written back into the fields.
        viewModel.login.observe(this, Observer { if (it?.refresh == true) email.setText(it.text) })
        viewModel.password.observe(this, Observer { if (it?.refresh == true) password.setText(it.text) })
    }

    private fun bindToggles(toggleAdapter: FirebaseToggleAdapter) {
        val bypass = findViewById<CheckBox>(ResourceIds.dev_settings_cb_attestation)
        val firebase = findViewById<CheckBox>(ResourceIds.dev_settings_cb_firebase)
        // Setting isChecked to a new value fires the change listener below, which passes the same
        // value back to the view model. The equality check keeps unchanged values from being
        // written again.
        viewModel.shouldBypassAttestation.observe(this, Observer {
            if (it != null && bypass.isChecked != it) bypass.isChecked = it
        })
        // The same value also turns the editing of the toggle list on or off.
        viewModel.attestationEnabled.observe(this, Observer {
            it ?: return@Observer
            if (firebase.isChecked != it) firebase.isChecked = it
            toggleAdapter.setToggleEnabled(it)
        })
        // The listeners are attached after the observers, so the observers' first writes also
        // reach the view model through these listeners.
        bypass.setOnCheckedChangeListener { _, checked -> viewModel.setShouldBypassAttestation(checked) }
        firebase.setOnCheckedChangeListener { _, checked -> viewModel.setAttestationEnabled(checked) }
    }
}
