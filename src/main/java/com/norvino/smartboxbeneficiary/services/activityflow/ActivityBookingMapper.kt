/*
 * Wraps createAvailabilityPair as an Rx stream step. Each activity and booking pair from upstream
 * is rebuilt through that function, using the box given at construction, and the result replaces
 * the pair downstream. Errors and completion pass through map unchanged.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class ActivityBookingMapper(private val box: Box) : ObservableTransformer<Pair<BoxActivity, CurrentActivityBooking>, Pair<BoxActivity, CurrentActivityBooking>> {
    override fun apply(upstream: Observable<Pair<BoxActivity, CurrentActivityBooking>>): ObservableSource<Pair<BoxActivity, CurrentActivityBooking>> =
        upstream.map { (activity, currentBooking) ->
            createAvailabilityPair(box, activity, currentBooking)
        }
}
