package com.norvino.smartboxbeneficiary.views.pricebreakdown.viewmodels

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import f.b.u.Consumer

/**
 * Error handler for the merged click stream. It logs a fixed message, not the throwable.
 */
object MergeErrorLogger : Consumer<Throwable> {
    override fun d(e: Throwable) {
        Logger.logDebug(
            TAG, "There was a problem merging click listeners of price breakdown"
        )
    }

    const val TAG = "PriceBreakdownViewModel"
}
