/*
 * Builds the list for an activity's ratings and reviews screen: a rating summary block, a sort
 * header, review rows or skeleton placeholders, and a trailing loading row while more pages
 * remain. Activity data comes from the Plus cache or the activity data source, and the current box
 * comes from the app store through updateState. Combined LiveData chains turn these into the
 * exposed items, sort, offset and retry streams. Review pages are requested through
 * retrieveReviews, which chains box, activity and reviews lookups whose subscriptions live in the
 * shared disposables. Sort picks, offset updates and network-error retries all lead back into
 * retrieveReviews.
 */
package com.norvino.smartboxbeneficiary.ratings.overall

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations.map
import core.connectivity.android.network.utils.isNetworkConnected
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.errors.AppErrorFactory
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activities.ActivityRepository
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.Rating
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event.ReviewsTracking
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.homepage.ListItemException
import com.norvino.smartboxbeneficiary.util.zipLatest
import com.norvino.smartboxbeneficiary.util.distinctUntilChangedBy
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.hadNetworkError
import com.norvino.smartboxbeneficiary.util.map
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.util.zipAny4
import com.norvino.smartboxbeneficiary.views.base.events.ActivityEvent
import com.norvino.smartboxbeneficiary.views.base.ratings.SortClickEvent
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.LoadingInfo
import com.norvino.smartboxbeneficiary.views.base.models.rating.ListRatingInfo
import com.norvino.smartboxbeneficiary.views.base.models.rating.RatingInfo
import com.norvino.smartboxbeneficiary.views.base.models.rating.SimpleRatingInfo
import com.norvino.smartboxbeneficiary.views.base.models.rating.SingleRatingInfo
import com.norvino.smartboxbeneficiary.views.base.models.rating.SortTypeInfo
import com.norvino.smartboxbeneficiary.views.base.models.reviews.ReviewInfo
import com.norvino.smartboxbeneficiary.views.base.models.reviews.ReviewSkeletonInfo
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.Subject
import org.koin.android.ext.android.inject
import java.io.IOException

class OverallRatingsViewModel(application: Application, private val fullActivityId: FullActivityId, offset: Int) :
    BaseNorvinoBehaviourViewModel(application) {

    companion object {
        private const val LOG_TAG = "OverallRatingsViewModel"
    }

    /**
     * Set true by clearReviews and back to false each time reviewsLive delivers a value into
     * reviewsInfoLive.
     */
    private var reloadPending = false
    /**
     * Collaborators are resolved lazily through Koin from the application on first access.
     */
    private val reviewsManager: ActivityRepository by getApplication<Application>().inject()
    private val boxActivityRepository: ActivityDataSource by getApplication<Application>().inject()
    private val localActivityCache: BoxActivityRepository by getApplication<Application>().inject()
    private val voucherManager: BoxService by getApplication<Application>().inject()
    private val analyticsTracker: AnalyticsManager by getApplication<Application>().inject()

    private val offsetInput = MutableLiveData<Int>()
    private val selectedOrderLive = MutableLiveData<SortOrder>()
    /**
     * Holds the selected sort and the reviews shown for it; a null second means reviews are
     * pending, so skeleton rows are drawn.
     */
    private val reviewsInfoLive = MediatorLiveData<Pair<SortOrder, ActivityReviewsInformation?>?>()
    private val currentBoxLive = MutableLiveData<Box>()

    /**
     * A Plus activity is observed from the local (Plus) cache. A box's own activity comes from the
     * activity data source.
     */
    private val activityLive: LiveData<BoxActivity> = run {
        (fullActivityId.plusProductId?.let { localActivityCache.observeActivity(fullActivityId.activityId) })
            ?: boxActivityRepository.getActivity(fullActivityId.activityId) as LiveData<BoxActivity>
    }
    /**
     * A null activity yields a zero average, zero count and no rating rows.
     */
    private val ratingSummaryLive: LiveData<ListRatingInfo> =
        map(activityLive) { activity ->
            val average: Float = activity?.basicInfo?.averageRating ?: 0f
            val ratingCount = activity?.basicInfo?.reviewsNumber ?: 0
            val rows = buildRatingRows(activity?.evaluations ?: emptyList())
            ListRatingInfo(average, ratingCount, rows)
        }
    /**
     * The sort comes from the current box and falls back to MOST_RECENT when the box or its sort
     * type is null.
     */
    private val reviewsLive: LiveData<Pair<SortOrder, ActivityReviewsInformation?>> =
        map(
            zipLatest(
                currentBoxLive.map { box ->
                    Logger.logWarning(LOG_TAG, "currentBoxLive Spitting out ${box?.reviewsSortType}")
                    box
                },
                activityLive.map { activity ->
                    Logger.logWarning(LOG_TAG, "activityLive Spitting out ${activity.reviews}")
                    activity
                }
            )
        ) { (box, activity) ->
            val sort = box?.reviewsSortType ?: SortOrder.MOST_RECENT
            Logger.logWarning(LOG_TAG, "Spitting out ${sort} - ${activity.activityReviews}")
            Pair(sort, activity.activityReviews)
        }
    /**
     * One entry per SortOrder, flagged true for the box's current sort; emptied again after a
     * pick.
     */
    private val sortOptionsLive = MutableLiveData<List<Pair<SortOrder, Boolean>>>()
    /**
     * Seeded in init with the starting sort and 0, and used as the mediator for sort and offset
     * inputs.
     */
    private val selectedSortLive = MediatorLiveData<Pair<SortOrder, Int>>()
    private val convertedOffsetLive = MutableLiveData<Int>()
    private val progressTracker = ConnectivityBehaviour()

    /**
     * Emits only when the box's voucherId or the activity id changes. Because it is a mapped
     * LiveData, the ratings fetch inside runs only while something observes
     * activityReloadLiveData.
     */
    private val activityReloadLive: LiveData<Unit> =
        map(zipLatest(currentBoxLive.distinctUntilChangedBy { it?.voucherId }, activityLive.distinctUntilChangedBy { it?.id })) { boxAndActivity ->
            boxAndActivity?.let { (box, activity) ->
                fullActivityId.voucherId?.let {
                    // With a voucher id, ratings are fetched through the repository, and errors
                    // are only logged. Without one, the store action below uses the current box's
                    // product and voucher ids instead.
                    reviewsManager.retrieveRatings(activity, fullActivityId.productId.orEmpty(), fullActivityId.plusProductId, it)
                        .subscribe({}, { error ->
                            Logger.logErrorWithThrowable(LOG_TAG, "Error retrieving ratings.", error)
                        }).addTo(disposables)
                } ?: run {
                    StoreDispatcher.dispatchActionCreator(
                        BoxesActions.fetchActivityRatings(box.productId.orEmpty(), box.voucherId, activity)
                    )
                }
            }
            Unit
        }
    /**
     * Runs only while itemsLiveData is observed, and that includes its side effect of updating
     * convertedOffsetLive.
     */
    private val itemsLive: LiveData<List<IndexedInfo>> =
        map(zipAny4(currentBoxLive, ratingSummaryLive, reviewsInfoLive, progressTracker.connected.distinctUntilChanged())) { (box, ratingSummary, sortedReviews, connected) ->
            val items = mutableListOf<IndexedInfo>()
            if (ratingSummary != null) {
                items.add(ratingSummary)
            } else {
                // Placeholder summary before the activity arrives: zero average, zero count, one
                // row of three empty ratings.
                items.add(
                    ListRatingInfo(
                        0f,
                        0,
                        listOf(
                            listOf(
                                SimpleRatingInfo(Rating()),
                                SimpleRatingInfo(Rating()),
                                SimpleRatingInfo(Rating())
                            )
                        )
                    )
                )
            }
            sortedReviews?.let { reviewsResult ->
                val (selectedSort, reviews) = reviewsResult
                // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 1 and
                // connected. Two reviews while connected gives true; one review or offline gives
                // false.
                val canDisplayWithOffset = reviews?.reviews?.size ?: 0 > 1 && connected == true
                items.add(SortTypeInfo(selectedSort, canDisplayWithOffset))
                val reviewRows: List<IndexedInfo>? = buildReviewRows(reviews)
                // Null means no reviews are held yet; an empty list adds no rows and no skeletons.
                if (reviewRows == null) {
                    (1..(box?.reviewsNumber ?: 20)).forEach { items.add(ReviewSkeletonInfo(it)) }
                } else {
                    items.addAll(reviewRows)
                }
                // More pages remain while the fetched offset is below the total, for example
                // offset 10 of 25.
                if (reviews != null && reviews.pagination.offset < reviews.pagination.total) {
                    items.add(LoadingInfo())
                }
            }
            if (offset >= 0) {
                // A negative offset means no position was requested, and convertedOffsetLive is
                // left alone.
                convertedOffsetLive.value = computeOffset(offset, hasRatings())
            }
            (items.lastOrNull() as? ReviewSkeletonInfo)?.hide()
            items
        }
    private val networkErrorLive = MutableLiveData<Boolean>()
    /**
     * Retry is offered only when an error was recorded and the device is connected again. A
     * missing pair counts as false.
     */
    private val retryAvailableLive: LiveData<Boolean> =
        map(zipLatest(networkErrorLive.distinctUntilChanged(), progressTracker.connected.distinctUntilChanged())) {
            it?.let { networkState ->
                val hadNetworkError = networkState.first
                val isConnected = networkState.second
                Logger.logVerbose(
                    LOG_TAG,
                    "isToRetryRequest(${hadNetworkError && isConnected}) hadNetworkError($hadNetworkError) isConnected($isConnected)"
                )
                hadNetworkError && isConnected
            } ?: false
        }
    /**
     * A negative offset leaves this null, so the first fetch uses the box's stored sort type.
     */
    private var selectedSort: SortOrder? = if (offset >= 0) SortOrder.MOST_RECENT else null

    init {
        // Registered first so progressTracker.connected feeds the items and retry chains.
        addBehaviour(progressTracker)
        // Starts with no reviews, so the first items emission shows skeleton rows.
        reviewsInfoLive.value = null
        networkErrorLive.value = false
        selectedSortLive.value = Pair(selectedSort ?: SortOrder.MOST_RECENT, 0)
        selectedSortLive.addSource(selectedOrderLive.distinctUntilChanged()) { sort ->
            if (sort != null) {
                analyticsTracker.bindComponent(
                    ReviewsTracking.ChangeReviewsSort(
                        fullActivityId.productId,
                        fullActivityId.activityId,
                        sort
                    )
                )
                // Resetting to (sort, null) before fetching makes retrieveReviews ask from offset
                // 0 and brings the skeletons back until the new list lands.
                reviewsInfoLive.value = Pair(sort, null)
                retrieveReviews(sort)
            }
        }
        // Each new offset asks for the next page after the reviews already held. Posting the same
        // offset twice triggers only one fetch.
        selectedSortLive.addSource(offsetInput.distinctUntilChanged()) {
            if (it != null) {
                Logger.logWarning(LOG_TAG, "Received offset: $it -> converted to ${reviewsInfoLive.value?.second?.reviews?.size ?: 0}")
                retrieveReviews(null)
            }
        }
        // Copies each new sort and reviews pair from the store-backed chain into the displayed
        // state.
        reviewsInfoLive.addSource(reviewsLive.distinctUntilChanged()) {
            if (it != null) {
                reloadPending = false
                reviewsInfoLive.value = Pair(it.first, it.second)
            }
        }
        // Initial page, requested from offset 0 since nothing is held yet.
        retrieveReviews(selectedSort)
    }

    val activityLiveData: LiveData<BoxActivity> get() = activityLive

    val itemsLiveData: LiveData<List<IndexedInfo>> get() = itemsLive

    val retryAvailableLiveData: LiveData<Boolean> get() = retryAvailableLive

    val activityReloadLiveData: LiveData<Unit> get() = activityReloadLive

    val selectedSortLiveData: LiveData<Pair<SortOrder, Int>> get() = selectedSortLive

    val selectedOrderLiveData: LiveData<SortOrder> get() = selectedOrderLive

    val convertedOffsetLiveData: LiveData<Int> get() = convertedOffsetLive

    val sortOptionsLiveData: LiveData<List<Pair<SortOrder, Boolean>>> get() = sortOptionsLive

    /**
     * Sends the default event and then clears the stored reviews for this voucher.
     */
    fun refresh() {
        emitDefaultEvent()
        clearReviews()
    }

    private fun clearReviews() {
        // Marks a reload in progress. The next reviewsLive emission clears it and is copied into
        // reviewsInfoLive as usual.
        reloadPending = true
        StoreDispatcher.dispatchAction(BoxesActions.ClearReviews(fullActivityId.voucherId))
    }

    /**
     * Null input gives null, which the items chain reads as not loaded yet. Every review is
     * wrapped with false.
     */
    private fun buildReviewRows(it: ActivityReviewsInformation?): List<IndexedInfo>? =
        it?.reviews?.map { review -> ReviewInfo(review, false) }?.toMutableList()

    // Counts as having ratings as long as the summary has not been loaded yet
    private fun hasRatings() =
        if (ratingSummaryLive.value != null) ratingSummaryLive.value?.ratings?.isNotEmpty() == true else true

    /**
     * postValue makes the box and error values arrive asynchronously, not within this call. The
     * error flag is only ever raised here; retrieveInfo lowers it.
     */
    override fun updateState(newState: NorvinoState) {
        Logger.logVerbose(LOG_TAG, "updateState")
        currentBoxLive.postValue(newState.boxes.getCurrentBox())
        if (newState.boxes.hadNetworkError()) {
            networkErrorLive.postValue(true)
        }
        super.updateState(newState)
    }

    override fun restoreInstanceState(bundle: Bundle?) {
        Logger.logVerbose(LOG_TAG, "restoreInstanceState")
    }

    override fun saveInstanceState(bundle: Bundle?) {
        Logger.logVerbose(LOG_TAG, "saveInstanceState")
    }

    /**
     * With no current box, every option is flagged false.
     */
    private fun buildSortOptions() {
        val currentSort = currentBoxLive.value
        val sortOptions = SortOrder.values().map {
            Pair(it, it == currentSort?.reviewsSortType)
        }
        sortOptionsLive.value = sortOptions
    }

    /**
     * Only SortClickEvent is acted on, and other events are ignored. The subscription ends with
     * the shared disposables.
     */
    fun bindSubject(subject: Subject<ActivityEvent>) {
        subject.subscribe {
            when (it) {
                is SortClickEvent -> buildSortOptions()
            }
        }.addTo(disposables)
    }

    /**
     * Lowers the error flag, then does nothing more unless both the box and the activity are
     * already known.
     */
    fun retrieveInfo() {
        Logger.logVerbose(LOG_TAG, "retrieveInfo because a network error occurred")
        networkErrorLive.value = false
        ifAllNotNull2(currentBoxLive.value, activityLive.value) { currentBox: Box, currentActivity: BoxActivity ->
            if (ratingSummaryLive.value?.ratings.isNullOrEmpty()) {
                StoreDispatcher.dispatchActionCreator(
                    BoxesActions.fetchActivityRatings(
                        currentBox.productId.orEmpty(),
                        currentBox.voucherId,
                        currentActivity
                    )
                )
            }
            retrieveReviews(null)
        }
    }

    /**
     * The box is looked up first, then the activity, which comes from the Plus cache when it holds
     * it and otherwise from the repository. The reviews are then requested at the computed offset
     * with the given sort, or the box's own sort when null.
     */
    private fun retrieveReviews(sort: SortOrder?) {
        // Asks for the reviews after the ones already held, from 0 before any have loaded.
        val reviewCount = reviewsInfoLive.value?.second?.reviews?.size ?: 0
        // The offset is read once before the chain starts, so a page that arrives later does not
        // change this request.
        voucherManager.retrieveBox(fullActivityId.voucherId).toObservable()
            .concatMap { box ->
                (fullActivityId.plusProductId?.let {
                    (localActivityCache.getActivity(fullActivityId.activityId)?.let { Observable.just(it) })
                } ?: reviewsManager.retrieveActivity(
                    box = box,
                    activityId = fullActivityId.activityId,
                    plusProductId = fullActivityId.plusProductId
                )).map { Pair(box, it) }
            }
            .flatMap { (box, activity) ->
                reviewsManager.retrieveReviews(
                    box = box, activity = activity, offset = reviewCount, sort = sort ?: box.reviewsSortType,
                    plusProductId = fullActivityId.plusProductId
                )
            }
            .subscribe(
                {
                    // Success is only logged here; the reviews are not passed anywhere from this
                    // callback.
                    Logger.logWarning(LOG_TAG, "Result was $it")
                },
                {
                    Logger.logWarningWithThrowable(LOG_TAG, "Error in retrieveReviews", it)
                    val isConnected = isNetworkConnected(NorvinoApplication.getInstance())
                    // An IOException while offline becomes a store-wide no-network action, and an
                    // IOException while still online is shown as an error.
                    if (it is IOException && !isConnected) {
                        StoreDispatcher.dispatchAction(BoxesActions.NoNetworkAction)
                    } else if (it !is ListItemException) {
                        showError(it)
                    }
                }
            ).addTo(disposables)
    }

    /**
     * A null throwable is ignored, and anything else is posted as an app error with the generic
     * error title.
     */
    private fun showError(it: Throwable?) {
        it?.let { error ->
            mutableErrors.postValue(AppErrorFactory.toAppError(error, R.string.error_title))
        }
    }

    /**
     * Padding and chunking give the grid shapes: 5→6 makes two rows of three, 7→8 makes two rows
     * of four, 10 or 11→12 makes three rows of four. One to four ratings form a single row of
     * single items. Zero ratings, and any count not listed, give no rows.
     */
    private fun buildRatingRows(ratings: List<Rating>): List<List<RatingInfo>> =
        ratings.let {
            val ratingRows = it.toMutableList()
            // pad the ratings so that they fill complete rows
            when (ratingRows.size) {
                5, 7, 11 -> {
                    ratingRows.add(Rating())
                }
                10 -> {
                    ratingRows.addAll(listOf(Rating(), Rating()))
                }
            }
            val ratings = ratingRows.toTypedArray()
            when (ratings.size) {
                1, 2, 3, 4 -> listOf(ratings.map { rating -> SingleRatingInfo(rating) })
                6, 9 -> ratings.map { rating -> RatingInfo(rating) }.chunked(3)
                8, 12 -> ratings.map { rating -> RatingInfo(rating) }.chunked(4)
                else -> emptyList()
            }
        }

    /**
     * Offset 4 gives 6 when ratings exist and 5 when they do not.
     */
    private fun computeOffset(offset: Int, hasRatings: Boolean) = offset + 1 + (if (hasRatings) 1 else 0)

    /**
     * Posted, so the offset source in init sees it on a later main-thread pass.
     */
    fun setOffset(offset: Int) {
        offsetInput.postValue(offset)
    }

    /**
     * Each source emits a sort paired with whether it is already selected, as built by
     * buildSortOptions.
     */
    fun observeSortSelections(listeners: List<Observable<Pair<SortOrder, Boolean>>>) {
        Observable.merge(listeners)
            .throttle2()
            .subscribe {
                // a sort that is not the current one was picked
                if (it?.second == false) {
                    selectedOrderLive.value = it.first
                }
                // The options list is emptied after every pick, even when the current sort was
                // chosen again.
                sortOptionsLive.value = emptyList()
            }
            .addTo(disposables)
    }
}
