/*
 * Becomes RxJava's global error handler when constructed, replacing any earlier one. Errors that
 * RxJava cannot deliver to a subscriber are logged and recorded to Crashlytics as non-fatal,
 * rather than reaching the default handler.
 */
package com.norvino.smartboxbeneficiary.system

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

class RxJavaErrorHandler : Consumer<Throwable> {
    init {
        RxJavaPlugins.setErrorHandler(this)
    }

    /**
     * Logs at debug level, then records the throwable as a non-fatal Crashlytics exception.
     */
    override fun accept(throwable: Throwable) {
        Logger.logDebugWithThrowable(
            "DefaultRxJavaErrorHandler",
            "RxJava FATAL ERROR - caught to avoid crash", throwable
        )
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    companion object
}
