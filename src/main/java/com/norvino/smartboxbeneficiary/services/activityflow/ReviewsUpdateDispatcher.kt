/*
 * For each reviews result, dispatches an UpdateReviews store action carrying the voucher id,
 * activity id and replace flag from construction along with the reviews. It then emits the reviews
 * unchanged. The store action is the only effect, and it runs once per emitted value after
 * subscription.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher.dispatchAction

/**
 Lance l'action de mise à jour des reviews
 */
class ReviewsUpdateDispatcher(private val voucherId: String, private val activityId: String, private val forceReplace: Boolean ): io.reactivex.SingleTransformer<ActivityReviewsInformation, ActivityReviewsInformation> {
    override fun apply(upstream: io.reactivex.Single<ActivityReviewsInformation>): io.reactivex.SingleSource<ActivityReviewsInformation> {
        return upstream.map { activityReviewsInformation ->
            dispatchAction(BoxesActions.UpdateReviews(voucherId, activityId, activityReviewsInformation, forceReplace))
            activityReviewsInformation
        }
    }

}
