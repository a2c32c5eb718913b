/*
 * True for mixed or stay boxes. isMixed and isStay are called on a nullable Box, so they accept
 * null.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import androidx.arch.core.util.Function
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.util.isMixed
import com.norvino.smartboxbeneficiary.util.isStay

object SpecialBoxPredicate : Function<Box?, Boolean> {
    override fun apply(box: Box?): Boolean = box.isMixed || box.isStay
}
