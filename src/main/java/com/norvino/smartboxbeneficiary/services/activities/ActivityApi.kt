/*
 * Declares the remote calls for activity data: reviews, booking availability over a date range,
 * one activity's details, and paged activity lists by location or by product. Every call returns a
 * Single, so each request gives one result or an error. The two list calls take the offset and
 * limit beside a parameter object, so one object can serve every page of the same search.
 */
package com.norvino.smartboxbeneficiary.services.activities

import com.norvino.smartboxbeneficiary.api.model.ActivityDetailsWithBedbankInfo
import com.norvino.smartboxbeneficiary.api.model.BookingAvailability
import com.norvino.smartboxbeneficiary.api.model.ProductActivities
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.Page
import com.norvino.smartboxbeneficiary.services.activity.model.ReviewsPagination
import com.norvino.smartboxbeneficiary.state.states.PaginatedActivities
import io.reactivex.Single
import org.threeten.bp.LocalDate

interface ActivityApi {
    fun fetchReviews(
        productId: String,
        activityId: String,
        reviewsLimit: Int,
        sort: String,
        startIndex: Int,
        pageSize: Int,
        localPagination: ReviewsPagination
    ): Single<ActivityReviewsInformation>

    fun fetchBookingAvailability(
        productId: String,
        experienceId: String,
        startDate: LocalDate,
        endDate: LocalDate
    ): Single<BookingAvailability>

    fun fetchActivityDetails(
        productId: String,
        activityId: String,
        voucherId: String,
        brand: String,
        country: String,
        language: String,
        date: LocalDate?,
        isRequestBedbankInfo: Boolean
    ): Single<ActivityDetailsWithBedbankInfo>

    /**
     * The paged result wraps PaginatedActivities, whereas fetchActivitiesByProduct gives
     * ProductActivities.
     */
    fun fetchActivities(
        offset: Int,
        limit: Int,
        parameters: ActivitiesLocationParameters
    ): Single<Page<PaginatedActivities>>

    fun fetchActivitiesByProduct(
        offset: Int,
        limit: Int,
        parameters: ActivitiesByProductParameters
    ): Single<ProductActivities>
}
