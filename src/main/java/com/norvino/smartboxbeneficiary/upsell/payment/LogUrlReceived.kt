/*
 * Logs an info message on a successful upsell call, including the received paymentUrl. The URL
 * must be non-null, since its field is read directly.
 */
package com.norvino.smartboxbeneficiary.upsell.payment

import com.norvino.smartboxbeneficiary.api.model.VoucherUpsellPaymentUrl
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer

internal object LogUrlReceived : Consumer<VoucherUpsellPaymentUrl> {
    override fun accept(url: VoucherUpsellPaymentUrl) {
        Logger.logInfo("UpsellPaymentViewModel", "Successfully called performBookingUpsell. Received url: ${url.paymentUrl}")
    }
}
