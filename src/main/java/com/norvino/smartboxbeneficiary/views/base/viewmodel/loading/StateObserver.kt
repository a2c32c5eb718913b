/*
 * Declares the callback that receives each state change, with the previous state, which may be
 * null.
 */
package com.norvino.smartboxbeneficiary.views.base.viewmodel.loading

import com.norvino.smartboxbeneficiary.state.states.NorvinoState

interface StateObserver {
    fun onStateChanged(oldState: NorvinoState?, newState: NorvinoState)
}
