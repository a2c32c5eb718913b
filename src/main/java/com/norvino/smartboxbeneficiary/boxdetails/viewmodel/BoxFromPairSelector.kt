/*
 * Kotlin function form of the same projection: returns the pair's box and ignores the flag.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.state.states.Box

object BoxFromPairSelector : (Pair<Box?, Boolean>) -> Box? {
    override fun invoke(pair: Pair<Box?, Boolean>): Box? = pair.first
}
