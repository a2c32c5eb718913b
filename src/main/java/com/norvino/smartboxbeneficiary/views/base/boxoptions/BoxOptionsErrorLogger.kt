package com.norvino.smartboxbeneficiary.views.base.boxoptions

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer as f_2

/**
 * Logs click failures at debug level only. Nothing is rethrown from here.
 */
object BoxOptionsErrorLogger : f_2<Throwable> {
    override fun accept(e: Throwable) {
        Logger.logDebugWithThrowable(
                "BoxOptionsItemViewHolder",
                "Error clicking the action item.",
                e
        )
    }
}
