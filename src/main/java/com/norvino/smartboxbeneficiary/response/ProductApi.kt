/*
 * Wraps the product endpoints as Rx sources that call ApiClient.execute only when subscribed, and
 * again on each subscription. GET calls are built by the get helper and query pairs. Single,
 * Observable or Completable is chosen per call: Observable.fromCallable emits one item and
 * completes. A failure in execute reaches the subscriber as an error.
 */
package com.norvino.smartboxbeneficiary.response

import com.norvino.smartboxbeneficiary.api.infrastructure.ApiClient
import com.norvino.smartboxbeneficiary.api.infrastructure.HttpMethod
import com.norvino.smartboxbeneficiary.api.infrastructure.RequestConfig
import com.norvino.smartboxbeneficiary.api.model.ActivityDetailsWithBedbankInfo
import com.norvino.smartboxbeneficiary.api.model.ActivityRatings
import com.norvino.smartboxbeneficiary.api.model.ActivityReviews
import com.norvino.smartboxbeneficiary.api.model.BookingAvailability
import com.norvino.smartboxbeneficiary.api.model.FavoriteActivity
import com.norvino.smartboxbeneficiary.api.model.ProductActivities
import com.norvino.smartboxbeneficiary.api.model.ProductActivitiesLocation
import com.norvino.smartboxbeneficiary.api.model.ProductFavoriteActivities
import com.norvino.smartboxbeneficiary.api.model.ProductFavoriteActivitiesDetailed
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import org.threeten.bp.LocalDate

/**
 * The activities of a product (box): lists, map locations, details, availability, reviews,
 * ratings and the beneficiary's favourites. Each call runs when subscribed to.
 */
class ProductApi(baseUrl: String) : ApiClient(baseUrl) {

    /**
     * Builds a GET config with an empty, mutable header map; the query defaults to empty.
     */
    private fun get(path: String, query: Map<String, List<String>> = mapOf()) =
        RequestConfig(HttpMethod.GET, path, mutableMapOf(), query)

    fun getActivitiesByProduct(
        productId: String, voucherId: String, language: String, offset: Int, limit: Int, filter: String?,
        date: LocalDate?, brand: String, country: String, radius: String?, coordinates: String?, sort: String
    ): Single<ProductActivities> = Single.fromCallable {
        // Nullable arguments such as filter, date, radius and coordinates are passed to query as
        // they are.
        execute(get("/v1/product/$productId/activities", query(
            "voucherId" to voucherId, "language" to language, "offset" to offset, "limit" to limit,
            "filter" to filter, "date" to date, "brand" to brand, "country" to country, "radius" to radius,
            "coordinates" to coordinates, "sort" to sort
        )), null, ProductActivities::class.java)
    }

    fun getActivitiesLocation(
        productId: String, offset: Int, limit: Int, searchText: String?, date: LocalDate?, brand: String,
        country: String, radius: String?, coordinates: String?, listSort: String?
    ): Observable<ProductActivitiesLocation> = Observable.fromCallable {
        // The Kotlin parameter listSort is sent under the query name sort, and searchText keeps
        // its own name.
        execute(get("/v1/product/$productId/activities/locations", query(
            "offset" to offset, "limit" to limit, "searchText" to searchText, "date" to date, "brand" to brand,
            "country" to country, "radius" to radius, "coordinates" to coordinates, "sort" to listSort
        )), null, ProductActivitiesLocation::class.java)
    }

    fun getActivityDetails(
        productId: String, activityId: String, voucherId: String, brand: String, country: String,
        language: String, date: LocalDate?, isRequestBedbankInfo: Boolean
    ): Single<ActivityDetailsWithBedbankInfo> = Single.fromCallable {
        // The Boolean isRequestBedbankInfo is sent as the bedbankInfo query value.
        execute(get("/v1/product/$productId/activity/$activityId", query(
            "voucherId" to voucherId, "brand" to brand, "country" to country, "language" to language,
            "date" to date, "bedbankInfo" to isRequestBedbankInfo
        )), null, ActivityDetailsWithBedbankInfo::class.java)
    }

    fun getBookingAvailability(
        productId: String, experienceId: String, startDate: LocalDate, endDate: LocalDate
    ): Single<BookingAvailability> = Single.fromCallable {
        // Both dates are required and go into the query as startDate and endDate.
        execute(get("/v1/product/$productId/experience/$experienceId/availability",
            query("startDate" to startDate, "endDate" to endDate)), null, BookingAvailability::class.java)
    }

    /**
     * [reviewsLimit] is the lowest rating asked for; [startIndex] and [pageSize] page the reviews.
     */
    fun getActivityReviewsInformation(
        productId: String, activityId: String, reviewsLimit: Int, sort: String, startIndex: Int, pageSize: Int
    ): Single<ActivityReviews> = Single.fromCallable {
        // On the wire, reviewsLimit becomes minRating, startIndex becomes offset and pageSize
        // becomes limit.
        execute(get("/v1/product/$productId/activity/$activityId/reviews", query(
            "minRating" to reviewsLimit, "sort" to sort, "offset" to startIndex, "limit" to pageSize
        )), null, ActivityReviews::class.java)
    }

    fun getRatings(productId: String, activityId: String, language: String, offset: Int): Observable<ActivityRatings> =
        Observable.fromCallable {
            // Returns an Observable like getActivitiesLocation, emitting one ActivityRatings and
            // then completing.
            execute(get("/v1/product/$productId/activity/$activityId/ratings",
                query("language" to language, "offset" to offset)), null, ActivityRatings::class.java)
        }

    fun getFavourites(productId: String): Single<ProductFavoriteActivities> = Single.fromCallable {
        // Only the product id is sent, as a path segment; there is no query.
        execute(get("/v1/product/$productId/favorites"), null, ProductFavoriteActivities::class.java)
    }

    fun getFavouritesDetailed(productId: String): Single<ProductFavoriteActivitiesDetailed> = Single.fromCallable {
        // Uses the same path with a details suffix and parses the richer response type.
        execute(get("/v1/product/$productId/favorites/details"), null, ProductFavoriteActivitiesDetailed::class.java)
    }

    fun addFavourite(productId: String, favourite: FavoriteActivity): Completable = Completable.fromAction {
        // favourite is the POST body. The null response type with Unit means no body is parsed,
        // and the Completable finishes when execute returns.
        execute<Unit>(RequestConfig(HttpMethod.POST, "/v1/product/$productId/favorites", mutableMapOf(), mapOf()), favourite, null)
    }

    fun deleteFavourite(productId: String, favouriteId: String): Completable = Completable.fromAction {
        // The favourite is addressed by id in the path, and the request has no body.
        execute<Unit>(RequestConfig(HttpMethod.DELETE, "/v1/product/$productId/favorites/$favouriteId", mutableMapOf(), mapOf()), null, null)
    }
}
