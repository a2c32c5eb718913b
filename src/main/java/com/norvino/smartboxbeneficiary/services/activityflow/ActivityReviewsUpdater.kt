/*
 * Forwards each reviews page unchanged after dispatching BoxesActions.UpdateReviews for the
 * voucher and activity given at construction. The store therefore receives a page before
 * subscribers further down the chain do. Nothing is saved locally here.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class ActivityReviewsUpdater(private val voucherId: String,
                             private val activityId: String,
                             private val isVouchersActivityData:Boolean):
        ObservableTransformer<ActivityReviewsInformation, ActivityReviewsInformation> {

    override fun apply(upstream: Observable<ActivityReviewsInformation>): ObservableSource<ActivityReviewsInformation> =
            upstream.map { reviewsInformation ->
                StoreDispatcher.dispatchAction(BoxesActions.UpdateReviews(voucherId, activityId, reviewsInformation, isVouchersActivityData))
                reviewsInformation
            }
}
