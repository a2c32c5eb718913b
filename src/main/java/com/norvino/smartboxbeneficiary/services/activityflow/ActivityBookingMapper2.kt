/*
 * Passes each activity/booking pair from the upstream Single through createBookingPair, which
 * writes the activity to the data source for the box given at construction and returns the same
 * pair. The write runs inside map, so it happens once per emitted pair, only after subscription.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import org.koin.android.ext.android.inject

/**
 * Met à jour l'activité de la box et renvoie la paire activité/réservation
 */
class ActivityBookingMapper2(private val box: Box) : io.reactivex.SingleTransformer<Pair<BoxActivity, CurrentActivityBooking>, Pair<BoxActivity, CurrentActivityBooking>> {

    /**
     * The application instance is fetched when the mapper is built, but Koin resolves the data
     * source only on first use inside the map.
     */
    private val lazyService: ActivityDataSource by NorvinoApplication.getInstance().inject()
    override fun apply(upstream: io.reactivex.Single<Pair<BoxActivity, CurrentActivityBooking>>): io.reactivex.SingleSource<Pair<BoxActivity, CurrentActivityBooking>> {
        return upstream.map {
            val activity = it.first
            val booking = it.second
            createBookingPair(lazyService, box, activity, booking)
        }
    }
}
