/*
 * RxJava error consumer for the merged price breakdown click stream: it logs one fixed debug
 * message under TAG and leaves out the throwable's details.
 */
package com.norvino.smartboxbeneficiary.views.pricebreakdown.viewmodels

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer

object MergeErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Logger.logDebug(
            TAG, "There was a problem merging click listeners of price breakdown"
        )
    }

    const val TAG = "PriceBreakdownViewModel"
}
