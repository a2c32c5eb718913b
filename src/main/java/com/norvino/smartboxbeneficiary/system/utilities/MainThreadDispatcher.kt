/*
 * Runs a given action on whatever thread calls it. When that thread is not the main thread, it
 * first reports this as a debug log and a non-fatal error.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.os.Handler
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.errors.NonFatalError
import com.norvino.smartboxbeneficiary.util.isMainThread
import com.norvino.smartboxbeneficiary.util.logNonFatalError

/**
 * This class verifies that we are on the UI thread.
 */
object MainThreadDispatcher {

    private var handler: Handler? = null

    fun enforceUiThread(action: () -> Unit) {
        if (isMainThread().not()) {
            val error: NonFatalError = NonFatalError(AppError.ErrorType.APP, "N/A", "enforceUIThread", "Dispatch not running on UI thread when it should", "")
            Logger.logDebugWithThrowable("ReduxValidator", "Not Running on UI Thread but really should!", error)
            error.logNonFatalError()
            // The action still runs, on the calling thread; the check reports but neither re-posts
            // nor blocks.
            action()
            return
        }

        action()
    }

    fun setHandler(handler: Handler? = null) {
        this.handler = handler ?: Handler()
    }

}
