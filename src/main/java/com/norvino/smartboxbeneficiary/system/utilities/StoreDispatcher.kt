package com.norvino.smartboxbeneficiary.system.utilities

import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import tw.geothings.rekotlin.Action
import tw.geothings.rekotlin.StoreType

object StoreDispatcher {
// These functions wrap our dispatch commands to the store with a check that we are on the
// UI thread before dispatching anything.

fun dispatchActionCreator(actionCreator: (state: NorvinoState, store: StoreType<NorvinoState>) -> Action?) {
    // Because of enforceUiThread, the action creator still reaches the store when called off the
    // main thread, after the report.
    MainThreadDispatcher.enforceUiThread {
        AppStoreProvider.getStore()
                .dispatch(actionCreator)
    }
}

/**
 * Same main-thread check. The store call runs on the caller's thread in every case.
 */
fun dispatchAction(action: Action) {
    MainThreadDispatcher.enforceUiThread {
        AppStoreProvider.getStore()
                .dispatch(action)
    }
}

fun Action.dispatch() = dispatchAction(this)
}
