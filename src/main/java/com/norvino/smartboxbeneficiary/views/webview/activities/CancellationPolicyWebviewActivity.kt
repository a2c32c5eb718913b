/*
 * Builds the screen's CancellationPolicyWebviewViewModel through a LambdaViewModelFactory from the
 * application and the voucher id in the intent, while the page, buttons and back handling all come
 * from WebviewActivity.
 */
package com.norvino.smartboxbeneficiary.views.webview.activities

import androidx.lifecycle.ViewModelProviders
import com.norvino.smartboxbeneficiary.upsellwebview.CancellationPolicyWebviewViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * Opened by its command with a webview config and its voucher id ("WebviewActivity.VOUCHER_ID").
 */
class CancellationPolicyWebviewActivity : WebviewActivity<CancellationPolicyWebviewViewModel>() {

    override fun createViewModel(): CancellationPolicyWebviewViewModel {
        // The lambda runs only when no view model exists yet for this activity, so voucherId is
        // read at that moment.
        val factory = LambdaViewModelFactory { CancellationPolicyWebviewViewModel(application, voucherId) }
        return ViewModelProviders.of(this, factory).get(CancellationPolicyWebviewViewModel::class.java)
    }
}
