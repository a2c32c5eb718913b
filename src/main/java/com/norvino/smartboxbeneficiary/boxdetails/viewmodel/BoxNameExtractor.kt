/*
 * Returns the box's voucherId, not its name; a null box gives null.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.state.states.Box

object BoxNameExtractor : (Box?) -> String? {

    override fun invoke(box: Box?): String? = box?.voucherId
}
