package com.norvino.smartboxbeneficiary

import com.norvino.smartboxbeneficiary.reducers.RootReducer
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import tw.geothings.rekotlin.Store

/**
 * Subscribers are not notified when a reduce yields a state equal to the previous one.
 */
private val store = Store(RootReducer.instance::reduce, NorvinoState(), automaticallySkipRepeats = true)
fun getStore() = store
