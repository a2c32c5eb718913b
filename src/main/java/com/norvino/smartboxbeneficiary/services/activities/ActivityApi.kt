package com.norvino.smartboxbeneficiary.services.activities

import com.norvino.smartboxbeneficiary.api.model.ActivityDetailsWithBedbankInfo
import com.norvino.smartboxbeneficiary.api.model.BookingAvailability
import com.norvino.smartboxbeneficiary.api.model.ProductActivities
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.Page
import com.norvino.smartboxbeneficiary.services.activity.model.ReviewsPagination
import com.norvino.smartboxbeneficiary.state.states.PaginatedActivities
import io.reactivex.Single as m
import org.threeten.bp.LocalDate as f_2

/**
 * Returns api.model and state types, while ActivityRepository returns BoxActivity-based ones.
 */
interface ActivityApi {
    fun fetchReviews(
        voucherId: String,
        activityId: String,
        minRating: Int,
        language: String,
        page: Int,
        pageSize: Int,
        paginationMode: ReviewsPagination
    ): m<ActivityReviewsInformation>

    fun fetchBookingAvailability(
        voucherId: String,
        boxActivityId: String,
        startDate: f_2,
        endDate: f_2
    ): m<BookingAvailability>

    /**
     * Every filter but brand is required here, whereas ActivityRepository.retrieveActivity lets
     * date and brand default to null.
     */
    fun fetchActivityDetails(
        voucherId: String,
        boxActivityId: String,
        language: String,
        listSort: String,
        country: String,
        brand: String?,
        date: f_2,
        sport: Boolean
    ): m<ActivityDetailsWithBedbankInfo>

    /**
     * Takes ActivitiesLocationParameters; the by-product variant below takes
     * ActivitiesByProductParameters and returns ProductActivities rather than a Page.
     */
    fun fetchActivities(
        page: Int,
        pageSize: Int,
        parameters: ActivitiesLocationParameters
    ): m<Page<PaginatedActivities>>

    fun fetchActivitiesByProduct(
        page: Int,
        pageSize: Int,
        parameters: ActivitiesByProductParameters
    ): m<ProductActivities>
}
