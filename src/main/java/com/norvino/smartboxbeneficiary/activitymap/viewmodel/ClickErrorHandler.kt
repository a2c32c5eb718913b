/*
 * Logs a fixed debug message for errors in the merged click stream, ignoring the throwable itself.
 */
package com.norvino.smartboxbeneficiary.activitymap.viewmodel

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer

object ClickErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Logger.logDebug("ActivityMapViewModel", "Error merging observable for bind clicks.")
    }
}
