/*
 * Converts one fetched page of activities into a pair of the reported total and the page's
 * BoxActivity list, and saves that page through ActivityDataSource.saveActivities. The page is
 * keyed by the box's voucherId and by BoxFilters built from the box's filter, date and sort. Both
 * the conversion and the save run inside map, so the page is stored before downstream sees the
 * pair. The data source is resolved lazily from Koin on first emission.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.NorvinoApplication
import org.koin.android.ext.android.get
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.Page
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activity.model.activity.toBoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.BoxFilters
import com.norvino.smartboxbeneficiary.state.states.BaseActivity
import com.norvino.smartboxbeneficiary.state.states.Box
import org.threeten.bp.LocalDateTime

class BoxActivitiesTransformer(
    val box: Box
) : io.reactivex.SingleTransformer<Page<BaseActivity>, Pair<Int, List<BoxActivity>>> {

    private val application = NorvinoApplication.getInstance()

    // Looked up lazily from the application's dependency container
    private val service: ActivityDataSource by lazy {
        application.get<ActivityDataSource>()
    }

    override fun apply(upstream: io.reactivex.Single<Page<BaseActivity>>): io.reactivex.Single<Pair<Int, List<BoxActivity>>> {
        return upstream
            .map { productActivities: Page<BaseActivity> ->
                val lastUpdatedTime = LocalDateTime.now().takeIf { (productActivities.total ?: 0) > 0 }
                // A null total becomes 0. The list keeps page order and gives toBoxActivity each
                // item's position within this page, starting from 0 on every page.
                Pair(
                    productActivities.total ?: 0,
                    productActivities.data
                        .asSequence()
                        .mapIndexed { index, activity ->
                            activity.toBoxActivity(index)
                        }
                        .toList()
                ).also {
                        service.saveActivities(
                            voucherId = box.voucherId,
                            filters = BoxFilters(
                                filter = box.filter,
                                date = box.date,
                                lastUpdatedTime = lastUpdatedTime,
                                sort = box.sort
                            ),
                            totalCount = productActivities.total ?: 0,
                            pageOfActivities = it.second
                        )
                    }
            }
    }
}
