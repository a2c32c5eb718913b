package com.norvino.smartboxbeneficiary.views.webview.activities

import androidx.lifecycle.ViewModelProviders
import com.norvino.smartboxbeneficiary.upsellwebview.BookingWebviewViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * Opened by its command with a webview config and its voucher id ("WebviewActivity.VOUCHER_ID").
 */
class BookingWebviewActivity : WebviewActivity<BookingWebviewViewModel>() {

    override fun createViewModel(): BookingWebviewViewModel {
        val factory = LambdaViewModelFactory { BookingWebviewViewModel(application, voucherId) }
        return ViewModelProviders.of(this, factory).get(BookingWebviewViewModel::class.java)
    }
}
