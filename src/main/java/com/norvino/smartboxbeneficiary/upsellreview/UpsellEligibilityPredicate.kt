/*
 * Passes a box only when it is accepted and its current activity booking has no positive price;
 * the review screen uses this to decide when to show booking success.
 */
package com.norvino.smartboxbeneficiary.upsellreview

import com.norvino.smartboxbeneficiary.booking.util.hasPositivePrice
import com.norvino.smartboxbeneficiary.util.isAccepted
import com.norvino.smartboxbeneficiary.state.states.Box

object UpsellEligibilityPredicate : (Box?) -> Boolean {
    override fun invoke(model: Box?): Boolean {
        return isUpsellEligible(model)
    }

    fun isUpsellEligible(box: Box?) =
            box.isAccepted
                    && !(box?.currentActivityBooking).hasPositivePrice()
}
