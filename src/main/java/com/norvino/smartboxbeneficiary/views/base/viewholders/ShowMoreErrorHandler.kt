package com.norvino.smartboxbeneficiary.views.base.viewholders

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer

/**
 * Simple object that acts as a consumer for a potential error that can
 * occur when the user clicks on the show more button.
 */
object ShowMoreErrorHandler : Consumer<Throwable> {
    /**
     * Error handler that logs the error.
     * @param t The error thrown.
     */
    override fun accept(t: Throwable) {
        // Logs at debug level with the stack trace under the ShowMoreButtonViewHolder tag; nothing
        // is rethrown.
        Logger.logDebugWithThrowable("ShowMoreButtonViewHolder", "button.clicks()", t)
    }
}
