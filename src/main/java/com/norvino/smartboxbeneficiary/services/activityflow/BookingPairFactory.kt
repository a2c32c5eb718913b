/*
 * Builds the activity/booking pair used by the booking flow. When a box is given, it first writes
 * the activity to the data source. With a null box nothing is written, but the pair is still
 * returned. The returned pair holds the same activity and booking objects that were passed in.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking

/**
 Crée une paire <boxActivite,réservation>, après mise à jour de l'activité de la box si elle est connue
 */
fun createBookingPair(
    dataSource: ActivityDataSource,
    box: Box?,
    activity: BoxActivity,
    booking: CurrentActivityBooking
): Pair<BoxActivity, CurrentActivityBooking> {
    return saveBookingPair(dataSource, box, activity, booking)
}

private fun saveBookingPair(
    dataSource: ActivityDataSource,
    box: Box?,
    activity: BoxActivity,
    booking: CurrentActivityBooking
): Pair<BoxActivity, CurrentActivityBooking> {
    // ActivityBookingMapper2 always passes a non-null box, so on that path the write always runs.
    box?.let {
        dataSource.updateActivityForBox(box.voucherId, filters = box.filters, totalExperienceCount =  box.totalExperienceCount, activity = activity)
    }
    return activity to booking
}
