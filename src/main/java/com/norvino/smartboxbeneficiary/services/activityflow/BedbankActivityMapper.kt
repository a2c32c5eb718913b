/*
 * Converts bedbank activity details into a BoxActivity and writes it to the data source under the
 * box's voucher id, together with the box's filters and total experience count. It then emits the
 * converted activity. The write runs inside map, once per upstream value, before the activity
 * reaches downstream.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.model.ActivityDetailsWithBedbankInfo
import com.norvino.smartboxbeneficiary.mapper.toBoxActivity
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.states.Box
import org.koin.android.ext.android.inject

/**
 Met à jour l'activité de la box
 */
class BedbankActivityMapper(val box: Box) : io.reactivex.SingleTransformer<ActivityDetailsWithBedbankInfo, BoxActivity> {

    companion object

    private val lazyService : ActivityDataSource by NorvinoApplication.getInstance().inject()

    override fun apply(upstream: io.reactivex.Single<ActivityDetailsWithBedbankInfo>): io.reactivex.SingleSource<BoxActivity> {
        return upstream.map {
            val activity = it.toBoxActivity()
            // If this write throws, the Single fails and the converted activity is not emitted.
            lazyService.updateActivityForBox(voucherId = box.voucherId, filters = box.filters, totalExperienceCount =  box.totalExperienceCount, activity = activity)
            activity
        }
    }
}
