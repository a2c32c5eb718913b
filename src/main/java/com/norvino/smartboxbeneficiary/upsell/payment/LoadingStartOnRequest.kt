/*
 * Starts the global loading state when a request is subscribed to by dispatching LoadingStart. The
 * Disposable passed in is neither used nor kept.
 */
package com.norvino.smartboxbeneficiary.upsell.payment

import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal object LoadingStartOnRequest : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        StoreDispatcher.dispatchAction(GlobalActions.LoadingStart)
    }
}
