/*
 * Maps each emitted ActivityDetailsWithBedbankInfo to a BoxActivity and writes it through
 * BoxActivityRepository.updateActivity before passing it downstream. The repository comes from the
 * Koin container of the application singleton.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.NorvinoApplication
import org.koin.android.ext.android.get
import com.norvino.smartboxbeneficiary.api.model.ActivityDetailsWithBedbankInfo
import com.norvino.smartboxbeneficiary.mapper.toBoxActivity
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository

class ActivityUpdater(
    private val activityId: String
) : io.reactivex.SingleTransformer<ActivityDetailsWithBedbankInfo, BoxActivity> {

    private val application = NorvinoApplication.getInstance()

    // Looked up lazily from the application's dependency container
    private val serviceLazy: BoxActivityRepository by lazy {
        application.get<BoxActivityRepository>()
    }

    override fun apply(upstream: io.reactivex.Single<ActivityDetailsWithBedbankInfo>): io.reactivex.SingleSource<BoxActivity> {
        return upstream
            .map { activityDetails: ActivityDetailsWithBedbankInfo ->
                activityDetails.toBoxActivity()
                    .also {
                        // This runs inside map, so the write happens before downstream receives
                        // the activity, and anything it throws becomes the Single's error.
                        serviceLazy.updateActivity(it)
                    }
            }
    }
}
