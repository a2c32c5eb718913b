/*
 * Declares the data layer's activity calls: reviews, booking, ratings, a single activity, and
 * activity lists for a box or a product. Most calls take the Box and BoxActivity models, and
 * several optional arguments have default values, so callers pass only what they need.
 */
package com.norvino.smartboxbeneficiary.services.activities

import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.Page
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activityplus.model.LocalSbxPlusActivityProduct
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.Rating
import io.reactivex.Observable
import io.reactivex.Single
import org.threeten.bp.LocalDate

/**
 * retrieveActivitiesByProduct returns Single like ActivityApi; the other calls return Observable.
 */
interface ActivityRepository {
    /**
     * Paging, limit and sort may be left out; they default to 0 and null, and plusProductId is
     * optional here as in the other calls.
     */
    fun retrieveReviews(
        box: Box,
        activity: BoxActivity,
        offset: Int = 0,
        pageSize: Int = 0,
        limit: Int = 0,
        sort: SortOrder? = null,
        plusProductId: String? = null
    ): Observable<ActivityReviewsInformation>

    fun retrieveBooking(
        box: Box,
        activity: BoxActivity,
        refresh: Boolean,
        product: LocalSbxPlusActivityProduct?,
        startDate: LocalDate?
    ): Observable<CurrentActivityBooking>

    fun retrieveRatings(
        activity: BoxActivity,
        productId: String,
        plusProductId: String?,
        voucherId: String? = null
    ): Observable<List<Rating>>

    /**
     * Same Pair shape as ActivityDataSource.getActivitiesPage, whose Int is the full size of the
     * cached list.
     */
    fun retrieveActivitiesForBox(box: Box): Observable<Pair<Int, List<BoxActivity>>>

    /**
     * Takes the same arguments as ActivityApi.fetchActivitiesByProduct, but the result is a Page
     * of BoxActivity rather than ProductActivities.
     */
    fun retrieveActivitiesByProduct(
        offset: Int,
        limit: Int,
        parameters: ActivitiesByProductParameters
    ): Single<Page<BoxActivity>>

    fun retrieveActivity(
        box: Box,
        activityId: String,
        refresh: Boolean = false,
        plusProductId: String? = null,
        startDate: LocalDate? = null
    ): Observable<BoxActivity>

    fun retrieveMostRecentReviews(
        box: Box,
        activity: BoxActivity,
        pageSize: Int = 0,
        limit: Int = 0,
        isMostRecent: Boolean = false,
        plusProductId: String? = null
    ): Observable<ActivityReviewsInformation>
}
