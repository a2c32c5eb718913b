/*
 * Saves the activity of each emitted activity/booking pair through the box activity repository,
 * then passes the pair downstream unchanged. The booking is never read, so the repository write is
 * the only effect.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import org.koin.android.ext.android.inject

/**
 Enregistre l'activité via le [BoxActivityRepository]
 */
class ActivityHistoryRecorder : io.reactivex.SingleTransformer<Pair<BoxActivity, CurrentActivityBooking>, Pair<BoxActivity, CurrentActivityBooking>> {

    private val lazyService : BoxActivityRepository by NorvinoApplication.getInstance().inject()
    override fun apply(upstream: io.reactivex.Single<Pair<BoxActivity, CurrentActivityBooking>>): io.reactivex.SingleSource<Pair<BoxActivity, CurrentActivityBooking>> {
        return upstream.map {
            val activity = it.first
            // If this update throws, the Single fails and the pair is not emitted.
            lazyService.updateActivity(activity)
            it
        }
    }
}
