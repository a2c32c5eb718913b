/*
 * Saves each incoming reviews page on the box's activity through ActivityDataSource, then emits
 * the same page unchanged. The page is written as given, with no merging, into either the voucher
 * data field or the search data field.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import org.koin.android.ext.android.inject

class ActivityReviewsSyncer(private val voucherId: String,
                            private val activityId: String,
                            private val isVouchersActivityData:Boolean):
        ObservableTransformer<ActivityReviewsInformation, ActivityReviewsInformation> {

    /**
     * Looked up lazily from Koin on first access, which happens inside the map call.
     */
    private val service: ActivityDataSource by NorvinoApplication.getInstance().inject()

    override fun apply(upstream: Observable<ActivityReviewsInformation>): ObservableSource<ActivityReviewsInformation> =
            upstream.map { reviewsInformation ->
                val boxActivity = BoxActivity(id = activityId,
                        vouchersDataInformation = reviewsInformation.takeIf { isVouchersActivityData },
                        searchDataInformation = reviewsInformation.takeIf { !isVouchersActivityData }
                )
                // Runs as a side effect inside map, so the write happens once per emitted page,
                // before that page reaches downstream subscribers.
                service.updateActivityForBox(
                        voucherId = voucherId,
                        activity = boxActivity)
                reviewsInformation
            }
}
