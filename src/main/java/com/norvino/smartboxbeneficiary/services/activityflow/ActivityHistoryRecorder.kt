package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import org.koin.android.ext.android.inject

/**
 Enregistre l'activité via le [BoxActivityRepository]
 */
class ActivityHistoryRecorder : f.b.r<Pair<BoxActivity, CurrentActivityBooking>, Pair<BoxActivity, CurrentActivityBooking>> {

    /**
     * Koin resolves this on first access through the application instance.
     */
    private val lazyService : BoxActivityRepository by NorvinoApplication.getInstance().inject()
    override fun a(upstream: f.b.m<Pair<BoxActivity, CurrentActivityBooking>>): f.b.q<Pair<BoxActivity, CurrentActivityBooking>> {
        return upstream.p {
            val activity = it.first
            // Only the activity is recorded and the booking is ignored. The pair that came in is
            // passed on as it is.
            lazyService.updateActivity(activity)
            it
        }
    }
}
