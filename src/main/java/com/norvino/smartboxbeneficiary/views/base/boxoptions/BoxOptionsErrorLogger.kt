/*
 * Serves as the RxJava error consumer for box-options item clicks, logging each throwable at debug
 * level under the view holder's tag.
 */
package com.norvino.smartboxbeneficiary.views.base.boxoptions

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer

object BoxOptionsErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Logger.logDebugWithThrowable(
                "BoxOptionsItemViewHolder",
                "Error clicking the action item.",
                e
        )
    }
}
