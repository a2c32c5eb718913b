/*
 * Ends the global loading state when a request fails by dispatching LoadingEnd. The error itself
 * is ignored, so any failure, or null, has the same effect.
 */
package com.norvino.smartboxbeneficiary.upsell.payment

import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import io.reactivex.functions.Consumer

internal object LoadingEndOnError : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
    }
}
