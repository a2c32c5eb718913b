/*
 * Handles a failed request for more activities. It logs the throwable at debug level and converts
 * it to an app error titled with error_title.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.errors.AppErrorFactory
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import io.reactivex.functions.Consumer

private const val TAG = "BoxDetailsWithPlusOnAllTabViewModel"

object RequestMoreActivitiesError : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Logger.logDebugWithThrowable(
            TAG,
            "Error requesting more all activities.",
            it
        )

        // The same errorDto instance is used by both actions below.
        val errorDto = AppErrorFactory.toAppError(it, R.string.error_title)

        // Retrieval ends first, with a null box and the error, and only then is the global error
        // set.
        StoreDispatcher.dispatchAction(BoxesActions.RetrieveActivitiesEnd(null, errorDto))
        StoreDispatcher.dispatchAction(GlobalActions.SetError(errorDto))
    }
}
