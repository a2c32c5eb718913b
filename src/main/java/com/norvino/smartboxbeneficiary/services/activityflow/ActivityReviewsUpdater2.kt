package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import org.koin.android.ext.android.inject

/**
 Met à jour l'activité avec les reviews
 */
class ActivityReviewsUpdater2(
    private val voucherId: String,
    private val activityId: String,
    private val forceReplace: Boolean
) : io.reactivex.SingleTransformer<ActivityReviewsInformation, ActivityReviewsInformation> {

    private val lazyService: ActivityDataSource by NorvinoApplication.getInstance().inject()

    override fun apply(upstream: io.reactivex.Single<ActivityReviewsInformation>): io.reactivex.SingleSource<ActivityReviewsInformation> {
        // Exactly one of reviews and activityReviews is set. With forceReplace the data goes to
        // reviews, otherwise to activityReviews. Other fields keep BoxActivity's defaults.
        return upstream.map { activityReviewsInformation ->
            val activity = BoxActivity(
                id = activityId,
                reviews = activityReviewsInformation.takeIf { forceReplace },
                activityReviews = activityReviewsInformation.takeIf { forceReplace.not() }
            )
            // Only the voucher id is given, with no filters or experience count.
            lazyService.updateActivityForBox(voucherId, activity = activity)
            activityReviewsInformation
        }
    }
}
