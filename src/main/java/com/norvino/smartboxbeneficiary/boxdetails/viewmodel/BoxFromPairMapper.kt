/*
 * Arch Function that drops the Boolean from a box pair and returns the box, which may be null.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import androidx.arch.core.util.Function
import com.norvino.smartboxbeneficiary.state.states.Box

object BoxFromPairMapper : Function<Pair<Box?, Boolean>, Box?> {
    override fun apply(pair: Pair<Box?, Boolean>): Box? {
        return pair.first
    }
}
