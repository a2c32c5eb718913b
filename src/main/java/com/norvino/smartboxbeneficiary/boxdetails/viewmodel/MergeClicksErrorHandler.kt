/*
 * RxJava error consumer that only logs the throwable at warning level; it neither rethrows nor
 * dispatches anything.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer

private const val TAG = "BoxDetailsWithPlusOnAllTabViewModel"

internal object MergeClicksErrorHandler : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Logger.logWarningWithThrowable(TAG, "There was an error in while merging clicks for box details plus.", it)
    }
}
