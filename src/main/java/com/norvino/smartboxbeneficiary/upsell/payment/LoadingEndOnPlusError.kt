/*
 * Ends the global loading state when a plus booking request fails. LoadingEnd is dispatched
 * whatever the error is, and the error is not used.
 */
package com.norvino.smartboxbeneficiary.upsell.payment

import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import io.reactivex.functions.Consumer

internal object LoadingEndOnPlusError : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
    }
}
