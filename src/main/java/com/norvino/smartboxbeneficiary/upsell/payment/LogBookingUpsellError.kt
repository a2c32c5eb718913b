/*
 * Logs a fixed debug message when a booking upsell fails. The error is not included in the log, so
 * its cause is not recorded.
 */
package com.norvino.smartboxbeneficiary.upsell.payment

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer

internal object LogBookingUpsellError : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        Logger.logDebug("UpsellPaymentViewModel", "There was an error performing booking upsell")
    }
}
