/*
 * Shows three help steps, with the third chosen by the count exposed by a CounterViewModel built
 * from the intent's type of open. Both the toolbar's navigation button and back call the view
 * model's reload, and neither finishes the activity directly. The activity closes only when the
 * event handler receives a Transition and runs the default back.
 */
package com.norvino.smartboxbeneficiary.views.voucherinputhelp.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.setupToolbarButton
import com.norvino.smartboxbeneficiary.counter.viewmodel.CounterViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * Where to find the voucher and security codes. The count is the type of open of its command: 1 from
 * the manual entry and the confirmation code, 2 from the scanner; the last step differs.
 */
class VoucherInputHelpActivity : BaseNorvinoBehaviourActivity<CounterViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_voucher_input_help)
        val toolbar = findViewById<Toolbar>(ResourceIds.scan_infol_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setupToolbarButton(R.drawable.ic_i_chevron_left_primary_color)
        title = ""
        // The navigation click goes to the view model rather than finishing the activity.
        toolbar.setNavigationOnClickListener { viewModel.reload() }

        findViewById<TextView>(ResourceIds.scan_info_sub_title_1).setText(R.string.voucher_input_help_step_1)
        findViewById<TextView>(ResourceIds.scan_info_sub_title_2).setText(R.string.voucher_input_help_step_2)
        viewModel.count.observe(this, Observer { count ->
            findViewById<TextView>(ResourceIds.scan_info_sub_title_3).setText(
                if (count == 2) R.string.voucher_input_help_step_3_scan else R.string.voucher_input_help_step_3_manual
            )
        })
    }

    override fun onBackPressed() {
        // There is no super call; leaving goes through the Transition case below.
        viewModel.reload()
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                // Calls the default back directly, bypassing the override above.
                super.onBackPressed()
                true
            }
            else -> false
        }
    }

    override fun createViewModel(): CounterViewModel {
        // A missing extra defaults to 1, which gives the manual wording.
        val typeOfOpen = intent.getIntExtra(TYPE_OF_OPEN, 1)
        return ViewModelProviders.of(this, LambdaViewModelFactory { CounterViewModel(application, typeOfOpen) })
            .get(CounterViewModel::class.java)
    }

    companion object {
        /** The key that VoucherInputHelpCommand writes. */
        private const val TYPE_OF_OPEN = "OpenVoucherConfirmationCodeInputScreen.TYPE_OF_OPEN"
    }
}
