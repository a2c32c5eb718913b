/*
 * Fetches activity data from the product API as RxJava Singles: reviews, booking availability,
 * activity details, location-based activity pages and activities by product. Each method builds a
 * new ProductApi for the DevToolsEnvironment base URL, sends one request and adds a logging map
 * step that returns the result unchanged. Review and location results are also reshaped by page
 * transformers, and location totals are capped by a remote configuration value. Only
 * fetchActivities sets its own schedulers, so callers of the other methods choose the threads
 * themselves.
 */
package com.norvino.smartboxbeneficiary.services.activities

import android.app.Application

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.model.ActivityDetailsWithBedbankInfo
import com.norvino.smartboxbeneficiary.api.model.BookingAvailability
import com.norvino.smartboxbeneficiary.api.model.ProductActivities
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.response.ProductApi
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.Page
import com.norvino.smartboxbeneficiary.services.activity.model.ReviewsPagination
import com.norvino.smartboxbeneficiary.services.activityflow.ReviewsPageTransformer
import com.norvino.smartboxbeneficiary.state.states.PaginatedActivities
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.util.getRequestActivitiesCountCap
import com.norvino.smartboxbeneficiary.redux.transformers.ActivitiesPageTransformer

import io.reactivex.Single

import org.threeten.bp.LocalDate

import java.util.Locale

class ActivityRepositoryImpl(private val application: Application) : ActivityApi {

    /**
     * The sort key is lowercased with the default locale before the request is sent. The reviews
     * transformer receives startIndex and the locally held pagination to build the resulting page.
     */
    override fun fetchReviews(
        productId: String,
        activityId: String,
        reviewsLimit: Int,
        sort: String,
        startIndex: Int,
        pageSize: Int,
        localPagination: ReviewsPagination
    ): Single<ActivityReviewsInformation> =
        ProductApi(DevToolsEnvironment.getBaseUrl(application)).getActivityReviewsInformation(
            productId,
            activityId,
            reviewsLimit = reviewsLimit,
            sort = sort.lowercase(Locale.getDefault()),
            startIndex = startIndex,
            pageSize = pageSize
        )
            .compose(ReviewsPageTransformer(startIndex, localPagination))
            .map(ActivityReviewsLogger)

    /**
     * Resolves the base URL from NorvinoApplication.getInstance() rather than from the
     * constructor's application. The logger records the product, experience and date range of the
     * request.
     */
    override fun fetchBookingAvailability(
        productId: String,
        experienceId: String,
        startDate: LocalDate,
        endDate: LocalDate
    ): Single<BookingAvailability> =
        ProductApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
            .getBookingAvailability(productId, experienceId, startDate, endDate)
            .map(BookingAvailabilityLogger(productId, experienceId, startDate, endDate))

    /**
     * The optional date and the bedbank-info flag are forwarded as given, and the response passes
     * through ActivityDetailsLogger unchanged.
     */
    override fun fetchActivityDetails(
        productId: String,
        activityId: String,
        voucherId: String,
        brand: String,
        country: String,
        language: String,
        date: LocalDate?,
        isRequestBedbankInfo: Boolean
    ): Single<ActivityDetailsWithBedbankInfo> =
        ProductApi(DevToolsEnvironment.getBaseUrl(application))
            .getActivityDetails(productId, activityId, voucherId, brand, country, language, date, isRequestBedbankInfo)
            .map(ActivityDetailsLogger)

    /**
     * singleOrError makes the Single fail if the transformed stream emits no page or more than
     * one, so the transformer must yield exactly one item per response.
     */
    override fun fetchActivities(
        offset: Int,
        limit: Int,
        parameters: ActivitiesLocationParameters
    ): Single<Page<PaginatedActivities>> =
        ProductApi(DevToolsEnvironment.getBaseUrl(application))
            .getActivitiesLocation(
                parameters.productId,
                offset,
                limit,
                parameters.searchText,
                parameters.date,
                parameters.brand,
                parameters.country,
                parameters.radius,
                parameters.coordinates,
                parameters.listSort
            )
            .map(ActivityLocationsLogger)
            .compose(ActivitiesPageTransformer())
            .singleOrError()
            .map {
                // Wraps the single page in a Page with a capped total. For example, a reported
                // total of 500 with a cap of 200 gives Page(200, offset, [page]).
                val cappedTotalCount = clampToConfiguredLimit(it.paging.totalCount)
                Page(cappedTotalCount, offset, listOf(it))
            }
            .subscribeOnIO()
            .observeOnMain()

    /**
     * Every field of the parameters object, plus the offset and limit, goes straight to the API.
     * No count cap or scheduler is applied here.
     */
    override fun fetchActivitiesByProduct(
        offset: Int,
        limit: Int,
        parameters: ActivitiesByProductParameters
    ): Single<ProductActivities> =
        ProductApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
            .getActivitiesByProduct(
                parameters.productId,
                parameters.voucherId,
                parameters.language,
                offset,
                limit,
                parameters.filter,
                parameters.date,
                parameters.brand,
                parameters.country,
                parameters.radius,
                parameters.coordinates,
                parameters.sort
            )
            .map(ProductActivitiesLogger)

    /**
     * Reads the cap from remote configuration on each call and applies it to the reported total.
     */
    private fun clampToConfiguredLimit(totalCount: Int): Int {
        val limitToUse = RemoteConfiguration.getRequestActivitiesCountCap()
        return clampToLimit(limitToUse, totalCount)
    }

    // A non-positive limit means no cap is applied.
    private fun clampToLimit(limitToUse: Long, totalCount: Int): Int {
        // Example: a cap of 0 makes effectiveLimit equal totalCount, so 120 stays 120. A cap of 50
        // turns 120 into 50 and leaves 30 as 30.
        val effectiveLimit = if (limitToUse > 0) limitToUse.toInt() else totalCount
        return if (totalCount > effectiveLimit) {
            effectiveLimit
        } else {
            totalCount
        }
    }

}
