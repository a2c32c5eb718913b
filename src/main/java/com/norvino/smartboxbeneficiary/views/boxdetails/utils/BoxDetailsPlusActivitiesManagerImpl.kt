/*
 * Keeps one shared, paged cache of a box's activity list and its plus-activity list, builds the
 * display entries for both, and publishes them through a pair of LiveData. loadActivities runs the
 * first query for both lists together, or returns the cached lists when nothing has changed.
 * retrieveActivities then adds further pages to the all-activities list, in place of a LoadingInfo
 * entry. Both paths end in updateCache, which replaces the stored lists and pushes them to the
 * LiveData that getActivitiesLiveData wraps. The offset, cached parameters and lists are object
 * state shared by every caller, and a fresh load clears them so that paging restarts from offset
 * zero.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.services.activities.ActivityApi
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.BoxFilters
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.services.requests.PaginatedActivitiesRequest
import com.norvino.smartboxbeneficiary.services.requests.RequestCache
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.actions.PromotionalBannerDisplayed as PromotionalBannerDisplayedAction
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.getBrand
import com.norvino.smartboxbeneficiary.livedata.update
import com.norvino.smartboxbeneficiary.util.rx.allowMultipleSubscribers
import com.norvino.smartboxbeneficiary.util.rx.createUniqueConcurrentRequestCache
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityPlusInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.HeaderOnlyInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.HiddenInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.LoadingInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.NullInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.SettableInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.ShowMoreActivitiesInfo
import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivityFilter
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

object BoxDetailsPlusActivitiesManagerImpl : BoxDetailsPlusActivitiesManager {

    /**
     * Page size sent with every request and the step by which activityOffset moves; it is also
     * part of both request cache keys.
     */
    private const val ACTIVITIES_REQUEST_PAGE_SIZE = 6

    /**
     * Each dependency is resolved lazily through Koin from the application instance, on first use
     * rather than when the object is created.
     */
    private val activityQueryService: BoxActivityRepository by NorvinoApplication.instance.inject()

    private val activityRepository: ActivityApi by NorvinoApplication.instance.inject()

    private val voucherManager: BoxService by NorvinoApplication.instance.inject()

    private val cacheService: RequestCache by NorvinoApplication.instance.inject()

    private val analyticsTracker: AnalyticsManager by NorvinoApplication.instance.inject()

    private val boxActivitiesService: ActivityDataSource by NorvinoApplication.instance.inject()

    /**
     * Parameters of the last finished initial load, compared by isSameParameters; set only once
     * the zipped load has mapped its results.
     */
    private var cachedParams: ActivitiesRequestParameters? = null
    /**
     * Start index of the next page to request; retrieveActivities advances it before requesting
     * and moves it back if the request fails.
     */
    private var activityOffset: Int = 0

    /**
     * Display entries now cached; updateCache replaces them with new lists, while paging and the
     * remove methods edit them in place.
     */
    private var allActivities: MutableList<IndexedInfo> = mutableListOf()
    private var plusActivities: MutableList<IndexedInfo> = mutableListOf()

    /**
     * Declared var because reset swaps in new instances, after which holders of the earlier
     * instances get no further updates.
     */
    private var allActivitiesLiveData = MutableLiveData<List<IndexedInfo>>()
    private var plusActivitiesLiveData = MutableLiveData<List<IndexedInfo>>()

    /**
     * True while a loadActivities query is running; set back to false when it completes or fails.
     */
    private val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * Only voucher, date, filter and sort are compared, so a change to productId or to the banner
     * and favourites flags alone still counts as the same request. With cachedParams null, a field
     * matches only when the new value is null as well.
     */
    private fun isSameParameters(params: ActivitiesRequestParameters) = params.voucherId == cachedParams?.voucherId &&
            params.date == cachedParams?.date &&
            params.filter == cachedParams?.filter &&
            params.sort == cachedParams?.sort

    /**
     * Swaps the entry at i for a spinner and publishes at once; an i outside the list throws
     * IndexOutOfBoundsException.
     */
    private fun replaceWithLoading(i: Int) {
        allActivities[i] = LoadingInfo()
        updateCache(allActivities, plusActivities)
    }

    fun updateCache(
        allActivities: List<IndexedInfo>,
        plusActivities: List<IndexedInfo>
    ) {
        // toMutableList makes new lists, so later in-place edits here leave the caller's lists
        // alone, while the LiveData receive the caller's own lists.
        BoxDetailsPlusActivitiesManagerImpl.allActivities = allActivities.toMutableList()
        BoxDetailsPlusActivitiesManagerImpl.plusActivities = plusActivities.toMutableList()

        notifyLiveData(allActivities, plusActivities)
    }

    fun notifyLiveData(
        allActivities: List<IndexedInfo>,
        plusActivities: List<IndexedInfo>
    ) {
        allActivitiesLiveData.update(allActivities)
        plusActivitiesLiveData.update(plusActivities)
    }

    /**
     * An initial fetch is needed when nothing is cached or the list holds the NullInfo placeholder
     * that loadActivities inserts when only plus activities came back.
     */
    private fun needsInitialFetch() = allActivities.isEmpty() || allActivities.contains(NullInfo)

    /**
     * The plus list is fetched only for a dated query that has no plus entries cached.
     */
    private fun shouldFetchPlus(params: ActivitiesRequestParameters) =
        plusActivities.isEmpty() && params.date != null

    private fun clearCache() {
        plusActivities.clear()
        allActivities.clear()
        activityOffset = 0
        cachedParams = null
    }

    /**
     * Turns one page into display entries with optional banners in front. Covid is inserted at
     * index 0 after the promotional header, so with both flags the list starts HiddenInfo,
     * HeaderOnlyInfo. Empty input returns an empty list with no banners and no show-more entry.
     */
    private fun buildAllActivities(
        productId: String,
        it: List<BoxActivity>,
        date: LocalDate?,
        totalCount: Int,
        shouldShowPromotionalBanner: Boolean,
        shouldEnableFavourites: Boolean,
        shouldShowCovidBanner: Boolean
    ): MutableList<IndexedInfo> {
        val filteredList = mutableListOf<IndexedInfo>()
        if (it.isEmpty()) return filteredList

        val shouldHighlight = date != null
        // Items are ordered by their position field and numbered from 0 within this page alone, so
        // a second page's indexes restart at 0. They are highlighted whenever a date is set.
        val mappedList = it.sortedBy { it.position }
            .mapIndexed { index, item -> ActivityInfo(index, item, shouldHighlight, false, enableFavourites = shouldEnableFavourites) }
            .toMutableList()

        if (shouldShowPromotionalBanner) {
            // The tracking event is sent every time a list is built with the banner shown.
            analyticsTracker.bindComponent(PromotionalBannerDisplayedAction(productId))
            filteredList.add(0, HeaderOnlyInfo)
        }

        if (shouldShowCovidBanner) {
            filteredList.add(0, HiddenInfo)
        }

        filteredList.addAll(mappedList)

        // mappedList holds only this page, so the current offset is added to it. For example, 6
        // fetched at offset 12 of 20 adds it.
        if (activityOffset + mappedList.size < totalCount) {
            filteredList.add(ShowMoreActivitiesInfo(requestTypes = ActivityFilter.ALL))
        }

        return filteredList
    }

    /**
     * Builds up to seven plus entries plus an optional show-more entry. An empty input gives an
     * empty list without the SettableInfo or show-more entries.
     */
    private fun buildPlusActivities(it: List<BoxActivity>): MutableList<IndexedInfo> {
        // The hash set drops entries that are equal under IndexedInfo equality; the later sort on
        // headerIndex restores a fixed order.
        val mappedList = hashSetOf<IndexedInfo>()
        if (it.isEmpty()) return mappedList.toMutableList()

        mappedList.addAll(
            it.mapIndexed { index, activity ->
                ActivityPlusInfo(index, activity.copy(position = index), enableFavourites = false, plusProduct = activity.product).apply {
                    headerIndex = activityIndex
                }
            }
        )

        if (!mappedList.any { it is SettableInfo }) {
            // A headerIndex of -2 sorts this entry ahead of the activities, whose headerIndex is
            // their index from 0.
            mappedList.add(SettableInfo().apply { headerIndex = -2 })
        }

        // take(7) counts the SettableInfo too: ten activities become SettableInfo followed by
        // indexes 0 to 5.
        val sortedList = mappedList.sortedBy { it.headerIndex }
            .take(7)
            .toMutableList()

        // During loadActivities plusActivities has just been cleared, so with seven entries and a
        // repository total of 12 the check is 0 + 7 < 12 and show-more is added; with a total of 7
        // it is not.
        if (plusActivities.size + sortedList.size < activityQueryService.getTotalCount()) {
            sortedList.add(ShowMoreActivitiesInfo(requestTypes = ActivityFilter.PLUS))
        }

        return sortedList
    }

    /**
     * Returns a new list in which each ActivityInfo is flagged when its id appears in favourites;
     * the result is neither stored nor published.
     */
    override fun markFavourites(favourites: List<String>): List<IndexedInfo> = allActivities.map {
        if (it is ActivityInfo) {
            val isFavourite = favourites.firstOrNull { favourite -> favourite == it.activityData.id } != null
            ActivityInfo(it.activityIndex, it.activityData, it.highlighted, isFavourite, enableFavourites = it.enableFavourites)
        } else {
            it
        }
    }

    /**
     * Loads the next page of all activities. i is the position of the entry that triggered paging;
     * it shows a spinner until the page arrives.
     */
    override fun retrieveActivities(
        allActivitiesParameters: ActivitiesRequestParameters,
        i: Int,
        boxToUpdateActivities: Box
    ): Observable<ActivitiesList> {
        val brand = RemoteConfiguration.getBrand()
        val currentLanguage = LocaleManager.getCurrentLanguage().toLowerCase()
        val locale = LocaleManager.getCurrentCountry()

        // cacheKey is built from the offset before it advances and, together with key, lets
        // createUniqueConcurrentRequestCache share one running request between identical calls.
        val key = cacheService.cache
        val cacheKey = cacheService.buildKey(PaginatedActivitiesRequest,
            allActivitiesParameters.productId,
            currentLanguage,
            activityOffset.toString(),
            ACTIVITIES_REQUEST_PAGE_SIZE.toString(),
            allActivitiesParameters.filter.toString(),
            allActivitiesParameters.date?.toString(),
            brand,
            locale,
            allActivitiesParameters.sort,
            allActivitiesParameters.voucherId
        )

        // The offset moves before the request and both calls below use the new value: after a
        // first page at 0, the first call here requests offset 6.
        activityOffset += ACTIVITIES_REQUEST_PAGE_SIZE

        // Snapshot taken before the spinner is inserted, so a failure can republish the list as it
        // was.
        val previousActivities = allActivities.toMutableList()

        replaceWithLoading(i)

        val requestQuery = voucherManager.retrieveBoxDetailsNextPage(
            boxToUpdateActivities,
            allActivitiesParameters.filter,
            allActivitiesParameters.sort,
            allActivitiesParameters.date,
            activityOffset,
            ACTIVITIES_REQUEST_PAGE_SIZE
        )
            .toObservable().map {
                // The page is read from boxActivitiesService once retrieveBoxDetailsNextPage
                // emits; a null page counts as a total of 0 with no activities.
                val page = boxActivitiesService.getActivitiesPage(
                    boxToUpdateActivities.voucherId,
                    BoxFilters(
                        allActivitiesParameters.filter,
                        allActivitiesParameters.date,
                        null,
                        allActivitiesParameters.sort
                    ),
                    activityOffset,
                    ACTIVITIES_REQUEST_PAGE_SIZE
                )
                val totalCount = page?.first ?: 0
                val newActivities = page?.second ?: listOf()

                val mappedActivities =
                    buildAllActivities(
                        boxToUpdateActivities.voucherId,
                        newActivities,
                        date = allActivitiesParameters.date,
                        totalCount = totalCount,
                        shouldShowPromotionalBanner = false,
                        shouldEnableFavourites = allActivitiesParameters.shouldEnableFavourites,
                        shouldShowCovidBanner = false
                    )

                // Removes the spinner at i and appends the new entries, with any show-more entry,
                // at the end of the list.
                allActivities.removeAt(i)
                allActivities.addAll(mappedActivities)
                updateCache(allActivities, plusActivities)
                Logger.logVerbose("BoxDetailsPlusActivitiesManagerImpl", "Requested more all activities and updated cache.")

                // The filter timestamp is set only when this page returned at least one activity.
                ActivitiesList(boxToUpdateActivities.copy(
                    sort = allActivitiesParameters.sort,
                    filter = allActivitiesParameters.filter,
                    date = allActivitiesParameters.date,
                    timestampForFilter = if (newActivities.isNotEmpty()) LocalDateTime.now() else null
                ), allActivities, plusActivities)
            }

        // On failure the offset is rolled back and the snapshot republished, then the error is
        // rethrown wrapped in FetchAllError.
        return requestQuery.onErrorResumeNext { error: Throwable ->
            Logger.logDebug("BoxDetailsPlusActivitiesManagerImpl", "queryForMoreAllActivities() - outer error handling")
            activityOffset -= ACTIVITIES_REQUEST_PAGE_SIZE
            updateCache(previousActivities, plusActivities)
            throw BoxDetailsPlusActivitiesManager.ErrorTypes.FetchAllError(error)
        }
            .allowMultipleSubscribers()
            .createUniqueConcurrentRequestCache(key, cacheKey)
            .observeOnMain()
            .subscribeOnIO()
    }

    override fun removeLoadingItem(i: Int) {
        // The entry is removed only when it is LoadingInfo. Any other type leaves the list
        // unchanged.
        if (allActivities[i] is LoadingInfo) {
            allActivities.removeAt(i)
            notifyLiveData(allActivities, plusActivities)
        }
    }

    /**
     * Wraps the LiveData instances current at the time of the call, so callers need to fetch them
     * again after reset.
     */
    override fun getActivitiesLiveData(): ActivitiesListLive = ActivitiesListLive(allActivitiesLiveData, plusActivitiesLiveData)

    /**
     * Clears all cached state and publishes the now empty lists.
     */
    override fun refreshCache() {
        clearCache()
        notifyLiveData(allActivities, plusActivities)
    }

    override fun getLoadingState(): LiveData<Boolean> = loadingLiveData

    /**
     * Unlike refreshCache, nothing is published; the new LiveData start with no value.
     */
    override fun reset() {
        clearCache()
        allActivitiesLiveData = MutableLiveData()
        plusActivitiesLiveData = MutableLiveData()
    }

    /**
     * Loads the first page of all activities and, for dated queries, the plus activities,
     * combining them into one emission.
     */
    override fun loadActivities(
        activitiesParameters: ActivitiesRequestParameters,
        boxToUpdateActivities: Box
    ): Observable<ActivitiesList> {
        val brand = RemoteConfiguration.getBrand()
        val currentLanguage = LocaleManager.getCurrentLanguage().toLowerCase()
        val locale = LocaleManager.getCurrentCountry()

        // Filled by the onErrorReturn handlers of both branches and read once the results are
        // zipped.
        val errors = mutableListOf<Throwable>()

        // Returns the cache without any request only when it holds real entries, no plus fetch is
        // pending and the compared parameters match.
        if (!needsInitialFetch()) {
            if (!shouldFetchPlus(activitiesParameters) && isSameParameters(activitiesParameters)) {
                return Observable.just(
                ActivitiesList(
                    boxToUpdateActivities,
                    allActivities,
                    plusActivities
                )
            )
            }
        }

        // Clears the offset and cachedParams, so the query below always starts at offset 0.
        refreshCache()

        loadingLiveData.update(true)

        val key = cacheService.cache
        val cacheKey = cacheService.buildKey(
            PaginatedActivitiesRequest,
            activitiesParameters.productId,
            currentLanguage,
            0.toString(),
            ACTIVITIES_REQUEST_PAGE_SIZE.toString(),
            activitiesParameters.filter.toString(),
            activitiesParameters.date?.toString(),
            brand,
            locale,
            activitiesParameters.sort,
            activitiesParameters.voucherId
        )

        // Differs from cacheKey only in the doubled productId; this is the key handed to
        // createUniqueConcurrentRequestCache below.
        val plusCacheKey = cacheService.buildKey(
            PaginatedActivitiesRequest,
            "${activitiesParameters.productId}${activitiesParameters.productId}",
            currentLanguage,
            0.toString(),
            ACTIVITIES_REQUEST_PAGE_SIZE.toString(),
            activitiesParameters.filter.toString(),
            activitiesParameters.date?.toString(),
            brand,
            locale,
            activitiesParameters.sort,
            activitiesParameters.voucherId
        )

        val allActivitiesQuery = voucherManager.retrieveBoxDetailsNextPage(
            boxToUpdateActivities,
            activitiesParameters.filter,
            activitiesParameters.sort,
            activitiesParameters.date,
            activityOffset,
            ACTIVITIES_REQUEST_PAGE_SIZE
        ).toObservable().map {
            val page = boxActivitiesService.getActivitiesPage(
                    boxToUpdateActivities.voucherId,
                    BoxFilters(
                        activitiesParameters.filter,
                        activitiesParameters.date,
                        null,
                        activitiesParameters.sort
                    ),
                    activityOffset,
                    ACTIVITIES_REQUEST_PAGE_SIZE
                )

                // A null page yields an empty list, which the zip step below may turn into a
                // NullInfo placeholder.
                page?.let { (totalCount, activities) ->
                    buildAllActivities(
                        boxToUpdateActivities.voucherId,
                        activities,
                        activitiesParameters.date,
                        totalCount,
                        activitiesParameters.shouldShowPromotionalBanner,
                        activitiesParameters.shouldEnableFavourites,
                        activitiesParameters.shouldShowCovidBanner
                    )
                } ?: listOf<IndexedInfo>().toMutableList()
            }
            .onErrorReturn {
                // The error is recorded and replaced with an empty list so that zip still gets an
                // item from this branch.
                Logger.logDebugWithThrowable("BoxDetailsPlusActivitiesManagerImpl", "initialQueryForActivities() error requesting normal activities", it)
                errors.add(BoxDetailsPlusActivitiesManager.ErrorTypes.FetchAllError(it))
            ArrayList()
        }

        // Without a date no request is made; the empty list then makes buildPlusActivities return
        // an empty list.
        val plusActivitiesQuery: Observable<List<BoxActivity>> = if (activitiesParameters.date == null) {
            Observable.just(listOf())
        } else {
            activityQueryService.fetchActivities(
                activitiesParameters.voucherId,
                activitiesParameters.date,
                activitiesParameters.sort,
                activitiesParameters.filter,
                0
            )
        }

        // zip pairs one result from each branch, so both queries must emit before anything is
        // built.
        return Observable.zip(allActivitiesQuery, plusActivitiesQuery.map {
            buildPlusActivities(it)
        }.onErrorReturn {
            Logger.logDebugWithThrowable("BoxDetailsPlusActivitiesManagerImpl", "initialQueryForActivities() error requesting plus activities", it)
            errors.add(BoxDetailsPlusActivitiesManager.ErrorTypes.FetchPlusError(it))
            ArrayList()
        }, BiFunction { all: MutableList<IndexedInfo>, plus: MutableList<IndexedInfo> ->
            Pair(all, plus)
        })
            .map { (all, plus) ->
                // Keep a placeholder in the all activities list when only plus activities came back.
                if (all.isNotEmpty() || plus.isNotEmpty()) {
                    if (all.isEmpty()) all.add(NullInfo)
                }

                // Counts only real activities; banners, placeholders and show-more entries do not
                // set the timestamp.
                val updatedAt = all.count { it is ActivityInfo }

                val newBoxWithUpdatedActivities = boxToUpdateActivities.copy(
                    sort = activitiesParameters.sort,
                    filter = activitiesParameters.filter,
                    date = activitiesParameters.date,
                    timestampForFilter = if (updatedAt > 0) LocalDateTime.now() else null
                )

                val newObservable = ActivitiesList(
                    newBoxWithUpdatedActivities,
                    all,
                    plus
                )

                // The cache and parameters are stored before any error is thrown, so a partial
                // result stays published: if only plus fails, the all list is cached and
                // FetchPlusError is thrown.
                updateCache(newObservable.allActivities, newObservable.plusActivities)
                cachedParams = activitiesParameters

                if (errors.isNotEmpty()) {
                    // When both queries failed, the second error is attached to the first as
                    // suppressed and wrapped in FetchBothError; a single error is thrown as
                    // recorded.
                    throw when (errors.size == 2) {
                        true -> {
                            errors.first().addSuppressed(errors[1])
                            BoxDetailsPlusActivitiesManager.ErrorTypes.FetchBothError(errors.first())
                        }
                        false -> {
                            errors.first()
                        }
                    }
                }

                newObservable
            }
            .doOnComplete {
                // Clears the loading flag on both completion and error, so it does not stay true
                // after a failed load.
                loadingLiveData.update(false)
            }
            .doOnError {
                loadingLiveData.update(false)
            }
            .allowMultipleSubscribers()
            .createUniqueConcurrentRequestCache(key, plusCacheKey)
            .observeOnMain()
            .subscribeOnIO()
    }

    /**
     * Removes the entry at i only when it is HiddenInfo, the entry buildAllActivities puts first
     * when the covid banner is shown.
     */
    override fun removeErrorItem(i: Int) {
        if (allActivities[i] is HiddenInfo) {
            allActivities.removeAt(i)
            notifyLiveData(allActivities, plusActivities)
        }
    }
}
