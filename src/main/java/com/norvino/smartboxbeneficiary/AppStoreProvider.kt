/*
 * Creates the single app-wide Store, which reduces actions with RootReducer starting from an
 * initial NorvinoState.
 */
package com.norvino.smartboxbeneficiary

import com.norvino.smartboxbeneficiary.reducers.RootReducer
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import tw.geothings.rekotlin.Store

object AppStoreProvider {
@get:JvmName("store")
val store = Store(RootReducer::reduce, NorvinoState(), automaticallySkipRepeats = true)
fun getStore() = store
}
