/*
 * Turns each ActivityRatings emission into a list of Rating values and stores that list in the box
 * activity repository under activityId. It then emits the list. Unlike the uploader, no voucher id
 * is involved.
 */
package com.norvino.smartboxbeneficiary.state.actions

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.model.ActivityRatings
import com.norvino.smartboxbeneficiary.mapper.toRating
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.state.states.Rating
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import org.koin.android.ext.android.inject

class RatingsStateMapper(val activityId: String) : ObservableTransformer<ActivityRatings, List<Rating>> {

    /**
     * Obtained lazily through Koin on first access of the field.
     */
    private val ratingService: BoxActivityRepository by NorvinoApplication.getInstance().inject<BoxActivityRepository>()

    override fun apply(upstream: Observable<ActivityRatings>): ObservableSource<List<Rating>> {
        return upstream.map {
            // Converted once so the same list is both written to the repository and emitted.
            val ratings = it.data.map { it.toRating() }
            // The repository update finishes before the list is emitted, so downstream operators
            // run only after this call returns.
            ratingService.updateActivity(activity = BoxActivity(id = activityId, evaluations = ratings))
            ratings
        }
    }
}
