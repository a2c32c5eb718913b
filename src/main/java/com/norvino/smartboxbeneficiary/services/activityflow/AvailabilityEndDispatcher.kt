/*
 * Dispatches the store action that ends booking availability retrieval for a box, carrying the
 * box's voucher id, the activity and the booking. It then returns the activity and booking as a
 * pair, so it can sit inside a map step. The public function only delegates to the private one.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher.dispatchAction

fun createAvailabilityPair(
    box: Box,
    activity: BoxActivity,
    booking: CurrentActivityBooking
): Pair<BoxActivity, CurrentActivityBooking> {
    return dispatchAvailabilityEnd(box, activity, booking)
}

private fun dispatchAvailabilityEnd(box: Box, activity: BoxActivity, booking: CurrentActivityBooking): Pair<BoxActivity, CurrentActivityBooking> {
    dispatchAction(BoxesActions.RetrieveBookingAvailabilityEnd(box.voucherId, activity, booking))
    return activity to booking
}
