/*
 * Collects the security code and mostly relays events: each digit field's text changes, and its
 * delete-on-empty key events, go to the view model by position. The view model answers through
 * live data. It moves the focus, clears a field, fills the voucher value and box image, and shows
 * or hides the confirm button from the box's status. Errors in the store's state are shown by a
 * VoucherErrorDialog, whose dismissal calls retryOnError. Back, toolbar and help events go through
 * the view model, and a Transition destination finishes through the default back.
 */
package com.norvino.smartboxbeneficiary.views.voucherconfirmationcodeinput.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.setupToolbarButton
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.boxdetailsbefore.activities.RxToolbar
import com.norvino.smartboxbeneficiary.views.voucherautoinput.activities.VoucherErrorDialog
import com.norvino.smartboxbeneficiary.voucherconfirmation.VoucherConfirmationCodeInputViewModel

/**
 * The box's security code, one digit per field. Three digits authenticate the box; once it is
 * valid, "Confirm" registers it (logged in) or opens its preview (logged out).
 */
class VoucherConfirmationCodeInputActivity : BaseNorvinoBehaviourActivity<VoucherConfirmationCodeInputViewModel>() {

    /**
     * One field per child of the code layout, in layout order. A field's index in this list is the
     * index the view model sends and receives.
     */
    private lateinit var digitFields: List<EditText>

    private val errorDialog = VoucherErrorDialog(this) { viewModel.retryOnError() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_voucher_confirmation_code_input)
        setSupportActionBar(findViewById(ResourceIds.voucher_confirmation_code_input_toolbar))
        supportActionBar?.setupToolbarButton(R.drawable.ic_i_chevron_left_primary_color)
        title = ""

        val digits = findViewById<LinearLayout>(ResourceIds.voucher_confirmation_code_input)
        // Every child of the layout must be an EditText, or this cast throws a ClassCastException.
        digitFields = (0 until digits.childCount).map { digits.getChildAt(it) as EditText }

        bindViewModel()
    }

    private fun bindViewModel() {
        viewModel.bindHelpAndToolbarClicks(
            findViewById<TextView>(ResourceIds.voucher_confirmation_code_info_text).clicks().map { Unit },
            RxToolbar.navigationClicks(findViewById<Toolbar>(ResourceIds.voucher_confirmation_code_input_toolbar))
        )
        // A stream's position in the list tells the view model which digit changed.
        viewModel.bindTextChanges(digitFields.map { RxTextView.afterTextChangeEvents(it) })
        // A delete on an empty field goes back to the field before it.
        viewModel.bindKeyEvents(digitFields.map { field ->
            RxView.keys(field) { event ->
                event.keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && field.text.isEmpty()
            }
        })
        val confirmButton = findViewById<Button>(ResourceIds.voucher_confirmation_code_input_box_success)
        confirmButton.setOnClickListener { viewModel.onConfirmClick() }

        viewModel.getFocusIndexLive().observe(this, Observer { index ->
            digitFields.getOrNull(index ?: -1)?.requestFocus()
        })
        viewModel.getClearedIndexLive().observe(this, Observer { index ->
            digitFields.getOrNull(index ?: -1)?.setText("")
        })
        viewModel.getItemImageLive().observe(this, Observer { imageAndVoucher ->
            findViewById<TextView>(ResourceIds.voucher_confirmation_code_input_voucher_value).text = imageAndVoucher?.second
            showBoxImage(imageAndVoucher?.first)
        })
        // Connectivity gates the code's submission, and the box's status drives the navigation:
        // both only run while observed.
        viewModel.getConnectivity().observe(this, Observer { })
        viewModel.observeBoxStatus().observe(this, Observer { box ->
            confirmButton.visibility = if (box?.status == Box.BoxStatus.VALID) View.VISIBLE else View.GONE
        })
    }

    private fun showBoxImage(image: ItemImage?) {
        // Without an image or a thumbnail URL, the view is left unchanged.
        val imageUrl = image?.getUrl(ItemImage.ImageSlot.BOX_THUMBNAIL) ?: return
        // The same placeholder is used while loading and on failure.
        val options = RequestOptions()
            .placeholder(R.drawable.ic_box_placeholder)
            .error(R.drawable.ic_box_placeholder)
        ImageLoader.loadIntoViewByUrl(
            imageUrl,
            findViewById<ImageView>(ResourceIds.voucher_confirmation_code_input_box_image),
            options
        )
    }

    override fun onStateChanged(state: NorvinoState) {
        super.onStateChanged(state)
        // Runs on every state change. The dialog shows each error only once.
        errorDialog.show(state)
    }

    override fun onBackPressed() {
        // There is no super call. The activity finishes only when the view model's navigation
        // reaches the Transition case below.
        viewModel.onBackClick()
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

    override fun createViewModel(): VoucherConfirmationCodeInputViewModel {
        // A missing extra defaults to 1.
        val typeOfOpen = intent.getIntExtra(TYPE_OF_OPEN, 1)
        return ViewModelProviders.of(this, LambdaViewModelFactory {
            VoucherConfirmationCodeInputViewModel(application, typeOfOpen)
        }).get(VoucherConfirmationCodeInputViewModel::class.java)
    }

    companion object {
        /** The key that VoucherConfirmationCodeInputCommand writes (1 or 2). */
        private const val TYPE_OF_OPEN = "OpenVoucherConfirmationCodeInputScreen.TYPE_OF_OPEN"
    }
}
