/*
 * Implements the activity repository on top of a remote product API, returning RxJava streams for
 * a box's activity list, one activity's details, booking availability, ratings and reviews. Most
 * public methods follow the same path. They build request parameters from the box, the locale and
 * remote configuration, call the injected API, and pass the result through transformers that
 * update app state. They then move the work to IO with results on the main thread, and register
 * the stream in the shared RequestCache under a key made of a request type and ids. On failure, an
 * IOException while the device is offline dispatches NoNetworkAction, and other errors become app
 * errors dispatched to the global store. For reviews, data already attached to the activity is
 * reused where its sort and page size match, and only missing pages are fetched.
 */
package com.norvino.smartboxbeneficiary.services.activities

import android.app.Application
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.infrastructure.ClientException
import com.norvino.smartboxbeneficiary.api.model.Availability
import com.norvino.smartboxbeneficiary.api.model.BookingAvailability
import com.norvino.smartboxbeneficiary.api.model.ExperienceRedeem
import com.norvino.smartboxbeneficiary.api.model.Price
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.errors.AppErrorFactory
import com.norvino.smartboxbeneficiary.errors.NoBedBanksAvailabilityException
import com.norvino.smartboxbeneficiary.errors.RetrieveActivitiesLocationsAppError
import com.norvino.smartboxbeneficiary.response.ProductApi
import com.norvino.smartboxbeneficiary.services.PagingRequest
import com.norvino.smartboxbeneficiary.services.activityflow.ActivityBookingMapper2
import com.norvino.smartboxbeneficiary.services.activityflow.ActivityBookingTransformer
import com.norvino.smartboxbeneficiary.services.activityflow.ActivityHistoryRecorder
import com.norvino.smartboxbeneficiary.services.activityflow.ActivityReviewsMerger
import com.norvino.smartboxbeneficiary.services.activityflow.ActivityReviewsSyncer
import com.norvino.smartboxbeneficiary.services.activityflow.ActivityReviewsUpdater
import com.norvino.smartboxbeneficiary.services.activityflow.ActivityReviewsUpdater2
import com.norvino.smartboxbeneficiary.services.activityflow.ActivityUpdater
import com.norvino.smartboxbeneficiary.services.activityflow.BedbankActivityMapper
import com.norvino.smartboxbeneficiary.services.activityflow.BookingAvailabilityMapper
import com.norvino.smartboxbeneficiary.services.activityflow.BoxActivitiesTransformer
import com.norvino.smartboxbeneficiary.services.activityflow.ReviewsMerger
import com.norvino.smartboxbeneficiary.services.activityflow.ReviewsUpdateDispatcher
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.Page
import com.norvino.smartboxbeneficiary.services.activity.model.ReviewsPagination
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BasicInfo
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activityplus.model.LocalSbxPlusActivityProduct
import com.norvino.smartboxbeneficiary.services.activityplus.model.PlusProductInformation
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.services.fetchPages
import com.norvino.smartboxbeneficiary.services.requests.ActivityAvailabilityRequest
import com.norvino.smartboxbeneficiary.services.requests.ActivityRatingsRequest
import com.norvino.smartboxbeneficiary.services.requests.ActivityRequest
import com.norvino.smartboxbeneficiary.services.requests.ActivityReviewsRequest
import com.norvino.smartboxbeneficiary.services.requests.BoxActivitiesLocationRequest
import com.norvino.smartboxbeneficiary.services.requests.RequestCache
import com.norvino.smartboxbeneficiary.state.actions.ActivityRatingsUploader
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.actions.RatingsStateMapper
import com.norvino.smartboxbeneficiary.state.states.BaseActivity
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.PaginatedActivities
import com.norvino.smartboxbeneficiary.state.states.Rating
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event.ReviewsTracking
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher.dispatchAction
import com.norvino.smartboxbeneficiary.homepage.ListItemException
import com.norvino.smartboxbeneficiary.util.adjustStartDate
import com.norvino.smartboxbeneficiary.util.extensions.daysDifference
import com.norvino.smartboxbeneficiary.util.getBrand
import com.norvino.smartboxbeneficiary.util.getRequestActivitiesLocationPageSize
import com.norvino.smartboxbeneficiary.util.getReviewsPageSize
import com.norvino.smartboxbeneficiary.util.isExtraNightsFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.booking.util.formatLocation
import com.norvino.smartboxbeneficiary.booking.util.primaryLabel
import com.norvino.smartboxbeneficiary.mapper.toBoxActivity
import com.norvino.smartboxbeneficiary.booking.util.getApiParam
import com.norvino.smartboxbeneficiary.util.rx.allowMultipleSubscribers
import com.norvino.smartboxbeneficiary.util.rx.createUniqueConcurrentRequestCache
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDate
import java.io.IOException

/**
 * Every dependency is resolved lazily through Koin from the application singleton, so each is
 * looked up on first use rather than when the object is constructed.
 */
class ActivitiesManagerImpl(private val application: Application) : ActivityRepository {

    /**
     * Supplies both the key builder and the cache map that every shared request in this class is
     * registered in; keys combine a request type marker with ids.
     */
    private val activityLookup by NorvinoApplication.getInstance().inject<RequestCache>()

    /**
     * Local store of activities per voucher, consulted by retrieveActivity before any remote
     * fetch.
     */
    private val activityRepository by NorvinoApplication.getInstance().inject<ActivityDataSource>()
    /**
     * Read only when a plus product id is given to retrieveActivity; it is checked before
     * activityRepository.
     */
    private val activityCache by NorvinoApplication.getInstance().inject<BoxActivityRepository>()
    /**
     * Remote API used for activities, activity details, booking availability and reviews; ratings
     * go through a separately built ProductApi instead.
     */
    private val productsService by NorvinoApplication.getInstance().inject<ActivityApi>()
    /**
     * Receives the review scroll-tracking events that retrieveReviews emits in each of its
     * branches.
     */
    private val store by NorvinoApplication.getInstance().inject<AnalyticsManager>()

    companion object {
        private const val TAG = "ActivitiesManagerImpl"
        // Message of the ListItemException raised when a request fails with an IOException while
        // the device is offline.
        private const val NO_NETWORK_EXCEPTION_MESSAGE = "There is no internet connection."
        // Used for both status fields of every availability that is built locally for bed bank
        // activities.
        private const val AVAILABILITY_STATUS = "available"
        // Start offset for a fresh reviews pagination and for the ratings request, and part of the
        // ratings cache key.
        private const val DEFAULT_OFFSET = 0
        // Total used for a reviews pagination that has not received any server response yet.
        private const val DEFAULT_TOTAL = 0
    }

    /**
     * Combines the pages returned by fetchPages into one page. The pages are sorted by offset, so
     * item order follows the page offsets and not the order in which responses arrived. From each
     * page only the first PaginatedActivities entry is used. For example, pages at offsets 20 and
     * 0 with 20 items each give 40 items, the offset 0 items first, in a page with offset 0.
     */
    private object PaginatedActivitiesMerger : Function<List<Page<PaginatedActivities>>, Page<BaseActivity>> {

        object PaginatedActivitiesComparator : Comparator<Page<PaginatedActivities>> {
            override fun compare(fst: Page<PaginatedActivities>, snd: Page<PaginatedActivities>): Int {
                return compareValues(fst.offset, snd.offset)
            }
        }

        override fun apply(listOfPaginatedActivities: List<Page<PaginatedActivities>>): Page<BaseActivity> {
            // Read from whichever page comes first in the input, before sorting; an empty input
            // gives a total of 0.
            val total = listOfPaginatedActivities.firstOrNull()?.total ?: 0
            // A page whose data list is empty, or whose first entry has no data, adds no items.
            val orderedDataArrays = listOfPaginatedActivities.sortedWith(PaginatedActivitiesComparator)
                .map { it.data.firstOrNull()?.data?.toList() ?: emptyList() }
                .flatten()
            return Page(total, 0, orderedDataArrays)
        }
    }

    /**
     * Builds the location query from the box and its filter, fetches pages starting at the given
     * offset through the supplied getPage function, merges them, and lets BoxActivitiesTransformer
     * turn the page into a count and a list of box activities. doOnError only adds side effects,
     * so the original error still reaches the subscriber.
     */
    private fun retrieveActivitiesLocations(
        box: Box,
        pageSize: Int,
        offset: Int,
        getPage: (Int, Int, ActivitiesLocationParameters) -> Single<Page<PaginatedActivities>>
    ): Single<Pair<Int, List<BoxActivity>>> {
        // A box without a product id yields an error Single, and no actions are dispatched.
        val productId = box.productId ?: return Single.error(ActivityRequestException("Box doesn't have a product id"))
        // The start action is sent before the query is built. If productId is null, an error is
        // returned before this action is sent.
        dispatchAction(BoxesActions.RetrieveActivitiesLocationsStart)

        // The filter's primary label becomes the search text, its distance the radius and its
        // formatted location the coordinates; brand comes from remote configuration and country
        // from the current locale.
        val boxActivitiesRequest = ActivitiesLocationParameters(
            productId = productId,
            boxId = box.voucherId,
            searchText = box.filter.primaryLabel,
            date = box.date,
            listSort = box.sort,
            brand = RemoteConfiguration.getBrand(),
            country = LocaleManager.getCurrentCountry(),
            radius = box.filter.distance,
            coordinates = box.filter.formatLocation
        )

        // Paging starts at the given offset with totalCount 0.
        return fetchPages(PagingRequest(offset, pageSize = pageSize, totalCount = 0), boxActivitiesRequest, getPage)
            .map(PaginatedActivitiesMerger)
            .compose(BoxActivitiesTransformer(box))
            .subscribeOnIO()
            .observeOnMain()
            .doOnError {
                Logger.logInfoWithThrowable(TAG, "Activities location retrieval failed.", it)
                val isConnected = core.connectivity.android.network.utils.isNetworkConnected(NorvinoApplication.getInstance())
                // When offline, only NoNetworkAction is dispatched: no global error is set and
                // RetrieveActivitiesLocationsEnd is not sent.
                if (it is IOException && !isConnected) {
                    dispatchAction(BoxesActions.NoNetworkAction)
                } else {
                    // Any other failure, including an IOException while connected, becomes an app
                    // error whose dialog offers a retry button.
                    val error = AppErrorFactory.toAppError(
                        it,
                        R.string.error_title_boxes,
                        yesButton = R.string.retry
                    )
                    dispatchAction(GlobalActions.SetError(error))
                    // The end action carries the box and the wrapped error so the box state can
                    // leave its loading state.
                    dispatchAction(BoxesActions.RetrieveActivitiesLocationsEnd(box, RetrieveActivitiesLocationsAppError(error)))
                    Logger.logInfoWithThrowable(TAG, "Activities location retrieval failed.", error)
                }
            }
    }

    /**
     * Always starts at offset 0, using the page size from remote configuration. The cache key is
     * built from the voucher id, the filter's primary label, the date and the sort; the filter
     * distance and location are not part of it.
     */
    override fun retrieveActivitiesForBox(box: Box): Observable<Pair<Int, List<BoxActivity>>> {
        val limit = RemoteConfiguration.getRequestActivitiesLocationPageSize().toInt()
        val cacheKey = activityLookup.buildKey(
            BoxActivitiesLocationRequest,
            box.voucherId,
            box.filter.primaryLabel,
            box.date.toString(),
            box.sort,
        )
        // The fetch function is passed as a method reference, so retrieveActivitiesLocations
        // itself stays independent of the API method it pages through.
        return retrieveActivitiesLocations(
            box = box,
            pageSize = limit,
            offset = 0,
            getPage = productsService::fetchActivities
        ).toObservable()
            .allowMultipleSubscribers()
            .createUniqueConcurrentRequestCache(activityLookup.cache, cacheKey)
    }

    /**
     * Fetches one page of a product's activities with no caching, scheduler change or error
     * handling; callers get the raw Single.
     */
    override fun retrieveActivitiesByProduct(
        offset: Int,
        limit: Int,
        parameters: ActivitiesByProductParameters
    ): Single<Page<BoxActivity>> {
        return productsService.fetchActivitiesByProduct(offset, limit, parameters)
            .map {
                // The offset is echoed from the request, and the total comes from the response
                // paging, e.g. offset 40 with totalCount 95 gives Page(95, 40, items).
                Page(it.paging.totalCount, offset, it.data.map { activityIdProductDetail ->
                    activityIdProductDetail.toBoxActivity() })
            }

    }

    /**
     * Returns a stored activity immediately when it has full info, refresh is false and it is not
     * a bed bank activity. Otherwise the details are fetched remotely and mapped through
     * ActivityUpdater for plus products or BedbankActivityMapper for all others. The stream is
     * registered in the cache under the product id and activity id.
     */
    override fun retrieveActivity(
        box: Box,
        activityId: String,
        refresh: Boolean,
        plusProductId: String?,
        startDate: LocalDate?
    ): Observable<BoxActivity> {
        // Check for optional existing activity in the repository
        var currentActivity: BoxActivity? = null
        // The activity cache is only consulted for plus products; without a plus product id the
        // lookup goes straight to the per-voucher repository.
        if (plusProductId != null) {
            currentActivity = activityCache.getActivity(activityId)
        }
        // A hit in the activity cache takes precedence; the repository is only searched when the
        // cache has no entry.
        val bedbankActivity = currentActivity ?: activityRepository.findActivity(box.voucherId, activityId)

        // Bed bank activities always go to the network, and this flag is forwarded to the details
        // request together with startDate.
        val isBookable = bedbankActivity?.basicInfo?.isBedbank ?: false
        return if (bedbankActivity != null && bedbankActivity.fullInfo != null && !refresh && !isBookable) {
            Observable.just(bedbankActivity)
        } else {
            // Brand, language and country are read only on the remote path; the language is
            // lowercased before it is sent.
            val brand = RemoteConfiguration.getBrand()
            val currentUserLanguage = LocaleManager.getCurrentLanguage().toLowerCase()
            val currentUserCountry = LocaleManager.getCurrentCountry()

            // A plus product id overrides the box's product id; when both are null the method
            // returns ActivityRequestException instead of fetching.
            val productId = plusProductId ?: box.productId
            val voucherId = box.voucherId

            // Fetch the activity details from remote
            productId?.let {
                productsService.fetchActivityDetails(
                    productId,
                    activityId,
                    voucherId,
                    brand,
                    currentUserCountry,
                    currentUserLanguage,
                    startDate,
                    isBookable
                )
                    .subscribeOnIO().observeOnMain()
                    .onErrorReturn {
                        // API call has failed (potentially due to the request timeout)
                        // check if network connection is active and only return that error to the parent observable
                        val appError = when {
                            // The value computed in this when is thrown, not returned, so every
                            // failure stays an error for the subscriber, only with a possibly
                            // different exception.
                            it is IOException && !core.connectivity.android.network.utils.isNetworkConnected(NorvinoApplication.getInstance()) -> {
                                dispatchAction(BoxesActions.NoNetworkAction)
                                ListItemException(NO_NETWORK_EXCEPTION_MESSAGE)
                            }
                            // A 404 for a bed bank activity becomes
                            // NoBedBanksAvailabilityException with the voucher, activity and start
                            // date, and no actions are dispatched.
                            it is ClientException && it.statusCode == 404 && isBookable -> {
                                NoBedBanksAvailabilityException(voucherId, activityId, startDate)
                            }
                            else -> {
                                // other exception
                                val appError = AppErrorFactory.toAppError(it, R.string.error_title_boxes)
                                // Sets the global error, ends the activity retrieval with no
                                // activity, ends loading, and then rethrows the original throwable
                                // rather than the app error.
                                dispatchAction(GlobalActions.SetError(appError))
                                dispatchAction(BoxesActions.RetrieveNewActivityEnd(box.voucherId, null, appError))
                                dispatchAction(GlobalActions.LoadingEnd)
                                it
                            }
                        }
                        throw appError
                    }
                    .let { single ->
                        if (plusProductId != null) {
                            // Plus products are mapped by activity id alone, while all other
                            // activities are mapped with the box.
                            single.compose(ActivityUpdater(activityId))
                        } else {
                            single.compose(BedbankActivityMapper(box))
                        }
                    }
                    .toObservable()
                    .allowMultipleSubscribers()
                    .createUniqueConcurrentRequestCache(
                        activityLookup.cache,
                        activityLookup.buildKey(ActivityRequest, productId, activityId)
                    )
            } ?: Observable.error(ActivityRequestException("Box doesn't have a product id"))
        }
    }

    /**
     * Builds booking availability for an activity. It requires the id of the first experience in
     * the activity's basic info and at least one of a bed bank flag, a box product id or a plus
     * product. Bed bank availability is built locally from the bed bank data. Other availability
     * is fetched from the API. Both then run through the same mappers, and the stream is cached
     * under the voucher id, box product id and activity id.
     */
    override fun retrieveBooking(
        box: Box,
        activity: BoxActivity,
        refresh: Boolean,
        product: LocalSbxPlusActivityProduct?,
        startDate: LocalDate?
    ): Observable<CurrentActivityBooking> {

        val activityId = activity.id
        val basicInfo: BasicInfo? = activity.basicInfo
        // Without a first experience id the method always goes to the else branch and returns
        // InvalidExperienceIdException.
        val experienceId: String? = basicInfo?.experiences?.firstOrNull()?.id

        val productId = box.productId
        // The key uses the box's product id even when a plus product is given, so plus and
        // non-plus requests for the same activity share one key.
        val cacheKey =
            activityLookup.buildKey(ActivityAvailabilityRequest, box.voucherId, productId, activityId)
        val isBookable = activity.basicInfo?.isBedbank == true

        return when {
            (experienceId != null) && (isBookable || (box.productId != null) || (product != null)) -> {
                // This action and the warning run when the method is called, before anything
                // subscribes to the returned stream.
                dispatchAction(BoxesActions.RetrieveBookingAvailabilityStart)
                Logger.logWarning(
                    TAG,
                    "Booking availability is not present in the box for $activityId. Requesting."
                )
                // This is null only when the branch was entered because the activity is bookable,
                // with no plus product and no box productId. The bed bank path does not use it.
                val boxProductId = product?.productId ?: box.productId
                // With no start date, availability starts today.
                val initialStartDate = startDate ?: LocalDate.now()
                val singleResponse: Single<Pair<BoxActivity, CurrentActivityBooking>>
                val maxEndDate: LocalDate?
                if (isBookable) {
                    // bed banks: the availabilities are built from the bed bank data
                    val bedBankDuration = activity.bedbankData?.minimumBookingDuration ?: 0
                    maxEndDate = initialStartDate.plusDays(bedBankDuration.toLong())

                    val maxPriceAvailable = activity.bedbankData?.price
                    // Every day gets the same bed bank price; with no price, a zero EUR price is
                    // used.
                    val maxPrice = maxPriceAvailable?.let { Price(it.value, it.currencyCode) } ?: Price(0f, "EUR")
                    // One availability per day offset, from 0 up to but not including the day
                    // difference to maxEndDate, each marked available.
                    val availabilities: Array<Availability> = (0 until initialStartDate.daysDifference(maxEndDate)).map {
                        val nextDay = initialStartDate.plusDays(it.toLong())
                        Availability(nextDay, AVAILABILITY_STATUS, maxPrice, AVAILABILITY_STATUS)
                    }.toTypedArray()
                    val experience = ExperienceRedeem(experienceId)
                    // The built availability is always bookable and copies the bed bank minimum
                    // duration, so no network call happens on this path.
                    val bookingAvailability = BookingAvailability(
                        experience = experience, availabilities = availabilities,
                        isBookable = true, minimumBookingDuration = bedBankDuration
                    )
                    val available = Single.just(Pair(activity, bookingAvailability))
                    singleResponse = available.compose(
                        ActivityBookingTransformer(
                            box = box, experienceId = experienceId, isActivityPlusFlow = false,
                            plusProductInformation = product?.let { PlusProductInformation(it) }
                        )
                    )
                } else {
                    // other activities: the availabilities are fetched from the API
                    maxEndDate = box.adjustStartDate(initialStartDate)
                    // An activity is treated as a bundle only when its full info says so and the
                    // extra nights feature toggle is on; the flag is passed as isActivityPlusFlow.
                    val isBundle = activity.fullInfo?.isBundle == true && RemoteConfiguration.isExtraNightsFeatureToggleEnabled()
                    val http_singleResponse = productsService.fetchBookingAvailability(
                        boxProductId!!, experienceId, initialStartDate.plusDays(1), maxEndDate
                    ).map { Pair(activity, it) }
                    singleResponse = http_singleResponse.compose(
                        ActivityBookingTransformer(
                            box = box, experienceId = experienceId, isActivityPlusFlow = isBundle,
                            plusProductInformation = product?.let { PlusProductInformation(it) }
                        )
                    )
                }

                singleResponse
                    .let {
                        // Plus products go through ActivityHistoryRecorder, and others through
                        // ActivityBookingMapper2 with the box; BookingAvailabilityMapper then runs
                        // for both, and only the booking half of the pair is emitted.
                        if (product != null) {
                            it.compose(ActivityHistoryRecorder())
                        } else {
                            it.compose(
                                ActivityBookingMapper2(box = box)
                            )
                        }
                    }
                    .compose(BookingAvailabilityMapper(box = box))
                    .map { it.second }
                    .doOnError {
                        // Both branches set the global error and end the availability retrieval
                        // with a booking holding only the activity and experience ids. The offline
                        // branch first dispatches NoNetworkAction, and only the other branch logs
                        // the app error.
                        Logger.logWarning(TAG, "retrieveBookingAvailability end error $it")
                        val isConnected = core.connectivity.android.network.utils.isNetworkConnected(NorvinoApplication.getInstance())
                        if (it is IOException && !isConnected) {
                            dispatchAction(BoxesActions.NoNetworkAction)
                            val error = AppErrorFactory.toAppError(
                                it,
                                R.string.error_title_booking_availability
                            )
                            dispatchAction(GlobalActions.SetError(error))
                            dispatchAction(
                                BoxesActions.RetrieveBookingAvailabilityEnd(
                                    box.voucherId,
                                    currentBooking = CurrentActivityBooking(
                                        activity.id,
                                        experienceId = experienceId
                                    ),
                                    appError = error
                                )
                            )
                        } else {
                            val error = AppErrorFactory.toAppError(
                                it,
                                R.string.error_title_booking_availability
                            )
                            dispatchAction(GlobalActions.SetError(error))
                            dispatchAction(
                                BoxesActions.RetrieveBookingAvailabilityEnd(
                                    box.voucherId,
                                    currentBooking = CurrentActivityBooking(
                                        activity.id,
                                        experienceId = experienceId
                                    ),
                                    appError = error
                                )
                            )
                            Logger.logInfoWithThrowable(TAG, "Booking State retrieval failed.", error)
                        }
                    }
                    .subscribeOnIO()
                    .observeOnMain()
                    .toObservable()
                    .allowMultipleSubscribers()
                    .createUniqueConcurrentRequestCache(activityLookup.cache, cacheKey)
            }
            else -> {
                Logger.logWarning(
                    TAG,
                    "Booking availability retrieval for $activityId failed."
                )
                // No request is made, so no start or end action is dispatched for this case.
                Observable.error(
                    InvalidExperienceIdException(
                        activityId
                    )
                )
            }
        }
    }

    /**
     * Fetches ratings for the plus product when one is given, otherwise for the product id, always
     * from offset 0 in the current lowercased language. The ratings go through
     * ActivityRatingsUploader only for a voucher without a plus product. RatingsStateMapper then
     * maps them to the rating list that is emitted.
     */
    override fun retrieveRatings(
        activity: BoxActivity,
        productId: String,
        plusProductId: String?,
        voucherId: String?
    ): Observable<List<Rating>> {
        val currentUserLanguage = LocaleManager.getCurrentLanguage().toLowerCase()
        val activityId = activity.id
        val cache = activityLookup.cache
        val requestCacheKey =
            activityLookup.buildKey(
                ActivityRatingsRequest,
                plusProductId ?: productId,
                activityId,
                DEFAULT_OFFSET.toString(),
                currentUserLanguage
            )
        // Ratings use a ProductApi built on each call from the development tools base URL instead
        // of the injected productsService.
        val cachedObservable = ProductApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
            .getRatings(plusProductId ?: productId, activityId, language = currentUserLanguage, offset = DEFAULT_OFFSET)
            .let { if (voucherId != null && plusProductId == null) it.compose(ActivityRatingsUploader(voucherId, activityId)) else it }
            .compose(RatingsStateMapper(activityId))
            .allowMultipleSubscribers()
            .createUniqueConcurrentRequestCache(cache, requestCacheKey)
        // Unlike the other methods, the schedulers are applied to the stream returned from the
        // cache rather than before it is registered.
        return cachedObservable.subscribeOnIO().observeOnMain()
    }

    /**
     * Chooses between three sources for a page of reviews. On the first non-plus page, reviews
     * embedded in the activity's mostRecentReviews are reused when sort and page size match.
     * Stored reviews are reused when they already cover the request. Otherwise missing reviews are
     * fetched. Each branch also sends a scroll-tracking event.
     */
    override fun retrieveReviews(
        box: Box,
        activity: BoxActivity,
        offset: Int,
        pageSize: Int,
        limit: Int,
        sort: SortOrder?,
        plusProductId: String?
    ): Observable<ActivityReviewsInformation> {
        // An explicit sort wins; otherwise the sort saved on the box is used.
        val sortType = sort ?: box.reviewsSortType
        val boxProductId = plusProductId ?: box.productId
        boxProductId?.let {
            // A page size of 0 means the size from remote configuration.
            val reviewsPageSize = if (pageSize == 0) RemoteConfiguration.getReviewsPageSize() else pageSize
            // End of the requested window, e.g. offset 20 with page size 10 gives 30.
            val currentOffset = offset + reviewsPageSize

            val reviews = activity.activityReviews
            val currentPagination = reviews?.pagination

            val currentReviewsSync: Observable<ActivityReviewsInformation>

            // Check if there are reviews in the Activity details response, if yes update the repo with those
            val mostRecentReviews = activity.mostRecentReviews
            // Only the first page, with no plus product and a sort and page size matching the
            // embedded reviews, takes this path; the reviews are pushed through the updater and
            // syncer without a network call.
            if (mostRecentReviews != null && sortType == mostRecentReviews.pagination.sort &&
                reviewsPageSize == mostRecentReviews.pagination.pageSize &&
                offset == 0 && plusProductId == null
            ) {
                store.bindComponent(
                    ReviewsTracking.ChangedScroll(
                        productId = box.productId,
                        activityId = activity.id,
                        reviewsTotalOfScrolledItems = offset,
                        reviewsListScrolledProgression = 0
                    )
                )
                // Emit the most recent reviews for the first page.
                currentReviewsSync = Observable.just(mostRecentReviews)
                    .observeOnMain()
                    .compose(ActivityReviewsUpdater(box.voucherId, activity.id, isVouchersActivityData = false))
                    .compose(ActivityReviewsSyncer(box.voucherId, activity.id, isVouchersActivityData = false))
            } else if (reviews != null && currentPagination != null &&
                currentPagination.sort == sortType && currentPagination.pageSize == reviewsPageSize
            ) {
                // Check if we already have all the reviews.
                if (currentOffset < currentPagination.offset || offset >= currentPagination.total) {
                    // nothing to update, just return the current reviews
                    store.bindComponent(
                        ReviewsTracking.ChangedScroll(
                            productId = box.productId,
                            activityId = activity.id,
                            reviewsTotalOfScrolledItems = offset,
                            reviewsListScrolledProgression = if (currentPagination.total == 0) 0 else offset * 100 / currentPagination.total
                        )
                    )
                    // Nothing is fetched when the window ends before the stored offset or the
                    // offset is past the total: offset 20 with size 10 against a stored offset 60
                    // gives 30 < 60, and offset 40 against a total of 35 gives 40 >= 35.
                    currentReviewsSync = Observable.just(reviews)
                } else {
                    // Fetch missing reviews.
                    store.bindComponent(
                        ReviewsTracking.ChangedScroll(
                            productId = box.productId,
                            activityId = activity.id,
                            reviewsTotalOfScrolledItems = offset,
                            reviewsListScrolledProgression = offset * 100 / currentPagination.total
                        )
                    )
                    // The offset is rounded down to a page boundary by integer division, e.g.
                    // offset 25 with page size 10 requests from 20. The stored pagination and
                    // reviews are passed along to be merged.
                    currentReviewsSync = fetchActivityReviews(
                        productId = it,
                        voucherId = box.voucherId,
                        account = activity.id,
                        limit = limit,
                        sort = sortType.getApiParam(),
                        offset = (offset / reviewsPageSize) * reviewsPageSize,
                        reviewsPageSize = reviewsPageSize,
                        existingPagination = currentPagination,
                        existingInformation = reviews,
                        isMostRecent = false,
                        plusProductId = plusProductId
                    )
                }
            } else {
                // Fetch the reviews from scratch.
                store.bindComponent(
                    ReviewsTracking.ChangedScroll(
                        productId = box.productId,
                        activityId = activity.id,
                        reviewsTotalOfScrolledItems = offset,
                        reviewsListScrolledProgression = 0
                    )
                )

                // Starts from a fresh pagination with the chosen sort and page size, offset 0 and
                // total 0, and no existing reviews to merge.
                currentReviewsSync = fetchActivityReviews(
                    productId = it,
                    voucherId = box.voucherId,
                    account = activity.id,
                    limit = limit,
                    sort = sortType.getApiParam(),
                    offset = 0,
                    reviewsPageSize = reviewsPageSize,
                    existingPagination = ReviewsPagination(
                        sort = sortType,
                        pageSize = reviewsPageSize,
                        offset = DEFAULT_OFFSET,
                        total = DEFAULT_TOTAL
                    ),
                    isMostRecent = false,
                    plusProductId = plusProductId
                )
            }
            return currentReviewsSync
        } ?: run {
            // The run block only executes when neither a plus product id nor a box product id
            // exists.
            return Observable.error(ActivityRequestException("Box doesn't have a product id"))
        }
    }

    /**
     * Used with onErrorReturn but never returns a value. It turns an IOException while offline
     * into ListItemException after dispatching NoNetworkAction, and rethrows every other error
     * unchanged.
     */
    private object NoNetworkErrorMapper : Function<Throwable, ActivityReviewsInformation> {
        override fun apply(throwable: Throwable): ActivityReviewsInformation {
            // API call has failed (potentially due to the request timeout)
            // check if network connection is active and only return that error to the parent observable
            val isConnected = core.connectivity.android.network.utils.isNetworkConnected(NorvinoApplication.getInstance())
            when {
                throwable is IOException && !isConnected -> {
                    dispatchAction(BoxesActions.NoNetworkAction)
                    throw ListItemException(NO_NETWORK_EXCEPTION_MESSAGE)
                }
                else -> {
                    throw throwable
                }
            }
        }
    }

    /**
     * From the input the information is fetched from the API, merged and then passed to the updater
     * to modify the box state. Observers upon error or success can dispatch an action if necessary.
     */
    private fun fetchActivityReviews(
        productId: String,
        voucherId: String,
        account: String,
        language: String? = null,
        limit: Int,
        sort: String,
        offset: Int,
        reviewsPageSize: Int,
        existingPagination: ReviewsPagination,
        existingInformation: ActivityReviewsInformation? = null,
        isMostRecent: Boolean,
        plusProductId: String? = null
    ): Observable<ActivityReviewsInformation> {
        // The key holds only the product id and the activity id, not the offset, sort or page
        // size.
        val cacheKey = activityLookup.buildKey(ActivityReviewsRequest, productId, account)
        // Errors are mapped by NoNetworkErrorMapper before the merge and update steps, so those
        // steps only see successful responses.
        val activityReviews =
            productsService.fetchReviews(productId, account, limit, sort, offset, reviewsPageSize, existingPagination)
                .onErrorReturn(NoNetworkErrorMapper)
                .let { observable ->
                    if (plusProductId != null) {
                        // Plus products are merged by ActivityReviewsMerger alone. Others are
                        // merged with the reviews already held, then written by
                        // ActivityReviewsUpdater2 and ReviewsUpdateDispatcher.
                        observable.compose(ActivityReviewsMerger(voucherId, account, isMostRecent))
                    } else {
                        observable.compose(
                            ReviewsMerger(
                                reviewsInformation = existingInformation
                            )
                        )
                            .compose(ActivityReviewsUpdater2(voucherId, account, isMostRecent))
                            .compose(ReviewsUpdateDispatcher(voucherId, account, isMostRecent))
                    }
                }
                .subscribeOnIO()
                .observeOnMain()
                .toObservable()
        return activityReviews
            .allowMultipleSubscribers()
            .createUniqueConcurrentRequestCache(activityLookup.cache, cacheKey)
    }

    /**
     * Uses only the box's product id and always sorts by most recent. The reviews embedded in the
     * activity are reused unless isMostRecent is true, which forces a fetch from offset 0. A
     * missing product id throws at call time instead of returning an error stream.
     */
    private fun fetchMostRecentReviews(
        box: Box,
        pageSize: Int,
        activity: BoxActivity,
        isMostRecent: Boolean,
        limit: Int
    ): Observable<ActivityReviewsInformation> {
        return box.productId?.let {
            val reviewsPageSize = if (pageSize == 0) RemoteConfiguration.getReviewsPageSize() else pageSize
            val sort = SortOrder.MOST_RECENT
            val currentUserLanguage = LocaleManager.getCurrentLanguage().toLowerCase()
            val mostRecentReviews = activity.mostRecentReviews
            // Reuse requires the embedded reviews to be sorted by most recent and to have the same
            // page size.
            if (mostRecentReviews != null && sort == mostRecentReviews.pagination.sort &&
                reviewsPageSize == mostRecentReviews.pagination.pageSize && !isMostRecent
            ) {
                // nothing to update, just return the current reviews
                Observable.just(mostRecentReviews)
            } else {
                // The sort is sent as the enum name, while retrieveReviews sends getApiParam.
                fetchActivityReviews(
                    productId = it,
                    voucherId = box.voucherId,
                    account = activity.id,
                    language = currentUserLanguage,
                    limit = limit,
                    sort = sort.name,
                    offset = DEFAULT_OFFSET,
                    reviewsPageSize = reviewsPageSize,
                    existingPagination = ReviewsPagination(
                        sort = sort,
                        pageSize = reviewsPageSize,
                        offset = DEFAULT_OFFSET,
                        total = DEFAULT_TOTAL
                    ),
                    isMostRecent = true
                )
            }
        } ?: throw ActivityRequestException("Box doesn't have a product id")
    }

    /**
     * Plus product variant of fetchMostRecentReviews with the same reuse rule; passing
     * plusProductId to fetchActivityReviews routes the response through ActivityReviewsMerger.
     */
    private fun fetchPlusMostRecentReviews(
        plusProductId: String,
        voucherId: String,
        pageSize: Int,
        activity: BoxActivity,
        isMostRecent: Boolean,
        limit: Int
    ): Observable<ActivityReviewsInformation> {
        val reviewsPageSize = if (pageSize == 0) RemoteConfiguration.getReviewsPageSize() else pageSize
        val sort = SortOrder.MOST_RECENT
        val currentUserLanguage = LocaleManager.getCurrentLanguage().toLowerCase()
        val mostRecentReviews = activity.mostRecentReviews
        return if (mostRecentReviews != null && sort == mostRecentReviews.pagination.sort &&
            reviewsPageSize == mostRecentReviews.pagination.pageSize && !isMostRecent
        ) {
            // nothing to update, just return the current reviews
            Observable.just(mostRecentReviews)
        } else {
            fetchActivityReviews(
                productId = plusProductId, voucherId = voucherId, account = activity.id, language = currentUserLanguage,
                limit = limit, sort = sort.name, offset = DEFAULT_OFFSET, reviewsPageSize = reviewsPageSize,
                existingPagination = ReviewsPagination(
                    sort = sort,
                    pageSize = reviewsPageSize,
                    offset = DEFAULT_OFFSET,
                    total = DEFAULT_TOTAL
                ), isMostRecent = true, plusProductId = plusProductId
            )
        }
    }

    /**
     * A plus product id selects the plus variant with the box's voucher id; otherwise the box's
     * own product id is used.
     */
    override fun retrieveMostRecentReviews(
        box: Box,
        activity: BoxActivity,
        pageSize: Int,
        limit: Int,
        isMostRecent: Boolean,
        plusProductId: String?
    ): Observable<ActivityReviewsInformation> {
        return if (plusProductId != null) {
            fetchPlusMostRecentReviews(plusProductId, box.voucherId, pageSize, activity, isMostRecent, limit)
        } else {
            fetchMostRecentReviews(box, pageSize, activity, isMostRecent, limit)
        }
    }
}
