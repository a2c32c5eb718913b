/*
 * Converts each ActivityRatings value into ratings and sends them to the activity service as an
 * update for the given voucher and activity. The same value is then passed downstream. The service
 * call runs inside map, once per emission, on whatever thread delivers the upstream item.
 */
package com.norvino.smartboxbeneficiary.state.actions

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.model.ActivityRatings
import com.norvino.smartboxbeneficiary.mapper.toRating
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import org.koin.android.ext.android.inject

class ActivityRatingsUploader(
    val voucherId: String,
    val activityId: String
) : ObservableTransformer<ActivityRatings, ActivityRatings> {

    /**
     * Resolved lazily from the Koin container through the application instance, so the lookup
     * happens on first use rather than at construction.
     */
    private val activityService: ActivityDataSource by NorvinoApplication.getInstance().inject<ActivityDataSource>()

    override fun apply(upstream: Observable<ActivityRatings>): ObservableSource<ActivityRatings> {
        return upstream.map {
            // If this call throws, map turns the exception into an onError for the stream, and the
            // item is not emitted.
            activityService.updateActivityForBox(
                voucherId = voucherId,
                activity = BoxActivity(
                    id = activityId,
                    evaluations = it.data.map { it.toRating() }
                )
            )
            // The original emission is returned, not the service result, so downstream sees the
            // uploaded ratings unchanged.
            it
        }
    }
}
