/*
 * Error handler for the merged click subscription; it logs a fixed verbose message whatever
 * throwable arrives.
 */
package com.norvino.smartboxbeneficiary.upsellreview

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer

object MergeErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.logVerbose("UpsellReviewDetailsViewModel", "Error merging observables.")
    }
}
