/*
 * Builds the screen's ExchangeWebviewViewModel from the application alone through a
 * LambdaViewModelFactory, and takes its page, buttons and back handling from WebviewActivity.
 */
package com.norvino.smartboxbeneficiary.views.webview.activities

import androidx.lifecycle.ViewModelProviders
import com.norvino.smartboxbeneficiary.upsellwebview.ExchangeWebviewViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * Opened by its command with a webview config and no voucher.
 */
class ExchangeWebviewActivity : WebviewActivity<ExchangeWebviewViewModel>() {

    override fun createViewModel(): ExchangeWebviewViewModel {
        // No voucher id is passed, so the intent needs only the config extra.
        val factory = LambdaViewModelFactory { ExchangeWebviewViewModel(application) }
        return ViewModelProviders.of(this, factory).get(ExchangeWebviewViewModel::class.java)
    }
}
