/*
 * Logs a debug message when a plus booking request fails. The throwable is passed to the logger,
 * so its cause is recorded with the message.
 */
package com.norvino.smartboxbeneficiary.upsell.payment

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer

internal object LogPlusRequestError: Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger.logDebugWithThrowable("UpsellPaymentViewModel", "There was an issue in performBookingUpsell with a plus activity", error)
    }
}
