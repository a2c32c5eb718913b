/*
 * Logs a fixed warning-level message when a plus booking response arrives. None of the response's
 * contents are logged, so every success produces the same line.
 */
package com.norvino.smartboxbeneficiary.upsell.payment

import com.norvino.smartboxbeneficiary.api.model.SbxPlusPerformBookingResponse
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer

internal object LogPlusRequestSuccess : Consumer<SbxPlusPerformBookingResponse> {
    override fun accept(response: SbxPlusPerformBookingResponse) {
        Logger.logWarning("UpsellPaymentViewModel", "Requested the url successfully with a plus activity")
    }
}
