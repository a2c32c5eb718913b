/*
 * Turns each page of product activities from the API into a PaginatedActivities that keeps the
 * same paging data and holds one BaseActivity per entry, in entry order. The transformer only
 * plugs a stateless mapper into flatMap. The mapper emits exactly one value per upstream item
 * through Observable.just, so the output stream has as many items as the input.
 */
package com.norvino.smartboxbeneficiary.redux.transformers

import com.norvino.smartboxbeneficiary.api.model.ProductActivitiesLocation
import com.norvino.smartboxbeneficiary.state.states.BaseActivity
import com.norvino.smartboxbeneficiary.state.states.Coordinates
import com.norvino.smartboxbeneficiary.state.states.PaginatedActivities
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

internal class ActivitiesPageTransformer : ObservableTransformer<ProductActivitiesLocation, PaginatedActivities> {

    override fun apply(upstream: Observable<ProductActivitiesLocation>): ObservableSource<PaginatedActivities> {
        return upstream.flatMap(ActivitiesPageMapper)
    }

    private object ActivitiesPageMapper : Function<ProductActivitiesLocation, ObservableSource<out PaginatedActivities>> {
        override fun apply(activitiesLocation: ProductActivitiesLocation): ObservableSource<out PaginatedActivities> {
            val paging = activitiesLocation.paging
            val activities = activitiesLocation.data
                    .map {
                        // Coordinates come from the entry's partner, so activities of the same
                        // partner share one map position.
                        val activityCoordinates = Coordinates(
                                latitude = it.partner.latitude,
                                longitude = it.partner.longitude
                        )
                        // Only the id and coordinates are filled here; the second argument is
                        // passed as null.
                        BaseActivity(
                                it.id,
                                null,
                                activityCoordinates
                        )
                    }
                    .filterNotNull()
                    .toTypedArray()
            return Observable.just(PaginatedActivities(paging, activities))
        }
    }

}
