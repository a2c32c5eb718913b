package com.norvino.smartboxbeneficiary.services.activities

import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.Page
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activityplus.model.LocalSbxPlusActivityProduct
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.Rating
import io.reactivex.Observable as h_2
import io.reactivex.Single as m
import org.threeten.bp.LocalDate as f_2

/**
 * retrieveActivitiesByProduct returns m like ActivityApi; the other calls return h_2.
 */
interface ActivityRepository {
    fun retrieveReviews(
        box: Box,
        activity: BoxActivity,
        page: Int = 0,
        pageSize: Int = 0,
        minRating: Int = 0,
        sortOrder: SortOrder? = null,
        language: String? = null
    ): h_2<ActivityReviewsInformation>

    /**
     * activityDate is required here, unlike the optional date of retrieveActivity.
     */
    fun retrieveBooking(
        box: Box,
        activity: BoxActivity,
        refreshOnly: Boolean,
        productToUse: LocalSbxPlusActivityProduct,
        activityDate: f_2
    ): h_2<CurrentActivityBooking>

    fun retrieveRatings(
        activity: BoxActivity,
        language: String,
        brand: String
    ): h_2<List<Rating>>

    /**
     * Same pair shape as ActivityDataSource.getActivitiesPage, whose first value is the total slot
     * count.
     */
    fun retrieveActivitiesForBox(box: Box): h_2<Pair<Int, List<BoxActivity>>>

    fun retrieveActivitiesByProduct(
        pageSize: Int,
        pageNumber: Int,
        parameters: ActivitiesByProductParameters
    ): m<Page<BoxActivity>>

    fun retrieveActivity(
        box: Box,
        activityCode: String,
        forceNetwork: Boolean = false,
        brand: String? = null,
        date: f_2? = null
    ): h_2<BoxActivity>

    /**
     * Unlike retrieveReviews, this takes no minRating or sortOrder but has forceNetwork.
     */
    fun retrieveMostRecentReviews(
        box: Box,
        activity: BoxActivity,
        page: Int = 0,
        pageSize: Int = 0,
        forceNetwork: Boolean = false,
        language: String? = null
    ): h_2<ActivityReviewsInformation>
}
