/*
 * Starts the global loading state when a plus booking request is subscribed to by dispatching
 * LoadingStart. The Disposable it receives is not used or stored.
 */
package com.norvino.smartboxbeneficiary.upsell.payment

import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal object LoadingStartOnPlusRequest : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        StoreDispatcher.dispatchAction(GlobalActions.LoadingStart)
    }
}
