/*
 * Runs the screen where the voucher code is typed by hand. The toolbar's navigation clicks, the
 * field's text and focus changes, and clicks on the continue button and the info text all go to
 * the view model as streams. The view model's LiveData then drive the views: whether continue is
 * enabled, and the error hint on the field. Each state change from the base activity goes to the
 * error dialog, whose retry goes back to the view model. Leaving with back clears the view model's
 * temporary box first.
 */
package com.norvino.smartboxbeneficiary.views.vouchermanualinput.activities

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding2.widget.RxTextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.focusChanges
import com.norvino.smartboxbeneficiary.box.view.setupToolbarButton
import com.norvino.smartboxbeneficiary.manualentry.VoucherManualInputViewModel
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.boxdetailsbefore.activities.RxToolbar
import com.norvino.smartboxbeneficiary.views.voucherautoinput.activities.VoucherErrorDialog

/**
 * Type the voucher code: 9 digits, or 12 with the security code.
 */
class VoucherManualInputActivity : BaseNorvinoBehaviourActivity<VoucherManualInputViewModel>() {

    /**
     * The lambda reads viewModel only when retry is clicked, so building the dialog while the
     * activity is still being constructed does not need the view model yet.
     */
    private val errorDialog = VoucherErrorDialog(this) { viewModel.retryAfterError() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_voucher_manual_input)
        // The toolbar must be the support action bar before the next line, because
        // supportActionBar is null until then and setupToolbarButton would be skipped.
        setSupportActionBar(findViewById(ResourceIds.scan_manual_toolbar))
        supportActionBar?.setupToolbarButton(R.drawable.ic_i_chevron_left_primary_color)
        // An empty title keeps the action bar from showing the activity's label next to the
        // button.
        title = ""

        bindViewModel()
    }

    private fun bindViewModel() {
        val input = findViewById<EditText>(ResourceIds.voucher_manual_input)
        val continueButton = findViewById<Button>(ResourceIds.manual_input_button)

        // The view model takes these streams by position, so their order must match its
        // parameters. Clicks are mapped to Unit because only the fact of a click matters.
        viewModel.bindInputs(
            RxToolbar.navigationClicks(findViewById<Toolbar>(ResourceIds.scan_manual_toolbar)),
            RxTextView.afterTextChangeEvents(input),
            input.focusChanges(),
            continueButton.clicks().map { Unit },
            findViewById<TextView>(ResourceIds.scan_manual_info_text).clicks().map { Unit }
        )

        // A null value counts as false, so the button stays disabled until the view model says
        // otherwise.
        viewModel.canContinue.observe(this, Observer { canContinue ->
            continueButton.isEnabled = canContinue == true
        })
        // The hint is a string resource id. A null hint sets a null error, which clears the
        // field's error.
        viewModel.hint.observe(this, Observer { hint ->
            input.error = hint?.let { getString(it) }
        })
        // A transformation: it reacts to the box's status only while observed.
        viewModel.currentBox.observe(this, Observer { })
    }

    /**
     * The base handling runs first, and then the dialog gets every state to decide whether to
     * show.
     */
    override fun onStateChanged(state: NorvinoState) {
        super.onStateChanged(state)
        errorDialog.show(state)
    }

    /**
     * The temporary box is cleared before the base back handling finishes the activity.
     */
    override fun onBackPressed() {
        viewModel.clearTempBox()
        super.onBackPressed()
    }

    /**
     * A Transition destination calls the base onBackPressed directly, so the override above and
     * its clearTempBox do not run on this path. Returning true marks the destination as handled,
     * and any other destination is left to the caller.
     */
    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                super.onBackPressed()
                true
            }
            else -> false
        }
    }

    /**
     * The view model is scoped to this activity and built by the default provider, with no custom
     * factory.
     */
    override fun createViewModel(): VoucherManualInputViewModel =
        ViewModelProviders.of(this).get(VoucherManualInputViewModel::class.java)
}
