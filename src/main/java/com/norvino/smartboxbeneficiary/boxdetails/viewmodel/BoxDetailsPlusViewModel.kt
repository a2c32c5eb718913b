/*
 * Drives the box details screen with its All and Plus lists of experiences. Each store state
 * passed to updateState yields the current box and its request parameters, and when these differ
 * from the last load, loadActivities asks the shared activities manager, whose All and Plus
 * LiveData feed allItemsLive and plusItemsLive. Every change to those lists, and every load
 * result, runs onItemsChanged, which recomputes map and empty-state visibility from the latest
 * box, rows and loading state. Views hand in their click streams through the bind methods, which
 * lead to paging, tab selection, favourites, sorting and navigation events. The requestingMore
 * flag is shared by All and Plus paging, so only one page request runs at a time.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import android.app.Application
import androidx.arch.core.util.Function as ArchFunction
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxFilterAction
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesRepository
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.actions.ExperienceListViewed as ExperienceListViewedAction
import com.norvino.smartboxbeneficiary.system.tracking.actions.PromotionalBannerDisplayed as PromotionalBannerDisplayedAction
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.NavigationHelper
import com.norvino.smartboxbeneficiary.system.utilities.Quadruple
import com.norvino.smartboxbeneficiary.system.utilities.Sextuple
import com.norvino.smartboxbeneficiary.util.isBoxMapFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.util.isMixed
import com.norvino.smartboxbeneficiary.util.isNativeBookingFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.util.isNonStay
import com.norvino.smartboxbeneficiary.util.isNorvinoPlusFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.util.isStay
import com.norvino.smartboxbeneficiary.booking.util.hasNoLocationInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.HeaderOnlyInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.LoadingInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.PromotionalBannerInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivitiesState
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as RxFunction
import io.reactivex.functions.Predicate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.smartboxbeneficiary.boxdetails.pager.BoxDetailsViewPagerAdapter
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.favourites.FavouriteActivityItem
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.shouldShowFavourites
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityPlusInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.ShowMoreActivitiesInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ActivityItem
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.InfoEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.RequestTypeEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.SortEvent
import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivityFilter
import com.norvino.smartboxbeneficiary.views.boxdetails.utils.ActivitiesListLive
import com.norvino.smartboxbeneficiary.views.boxdetails.utils.ActivitiesRequestParameters
import com.norvino.smartboxbeneficiary.views.boxdetails.utils.BoxDetailsPlusActivitiesManager
import com.norvino.smartboxbeneficiary.views.boxdetails.utils.BoxDetailsPlusActivitiesManagerImpl
import com.norvino.smartboxbeneficiary.views.refinesearch.model.RefineSearchParameters
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.core.KoinComponent
import org.koin.core.inject

private const val TAG = "BoxDetailsPlusViewModel"

/**
 * The constructor arguments go straight to CommonBoxDetailsViewModel. Services come from Koin
 * through the KoinComponent interface instead of the constructor.
 */
open class BoxDetailsPlusViewModel(
    application: Application,
    currentVoucherId: String,
    currentProductId: String?,
    currentScreenName: String
) : CommonBoxDetailsViewModel(application, currentVoucherId, currentProductId, currentScreenName), KoinComponent {
    /**
     * Rows for a list together with whether loading them failed. A null items list is treated like
     * an empty one by the empty-state check.
     */
    data class DataToDisplay(
        val items: List<IndexedInfo>?,
        val hasError: Boolean
    )

    /**
     * This is a plain nested object named Companion, not a companion object, so its members are
     * reached as Companion.Action from inside and outside the class.
     */
    object Companion {
        sealed class Action {
            object FilterBoxAltClick : Action()
            object AllTabClick : Action()
            object PlusTabClick : Action()
            object FabClick : Action()
        }
    }

    /**
     * inject() is lazy, so each service is looked up in Koin on its first use, not when the view
     * model is built.
     */
    private val activityDataSource: ActivityDataSource by inject()
    private val boxActivityRepository: BoxActivityRepository by inject()
    private val boxService: BoxService by inject()
    private val favouritesRepository: FavouritesRepository by inject()
    private val analyticsManager: AnalyticsManager by inject()

    private val boxIdSelector: (Box?) -> String? = { box -> box?.productId }

    private val filterBoxIdSelector: (Box?) -> String? = { box -> box?.voucherId }

    private val onActivitiesRequestSuccess = Consumer<Box> { box ->
        Logger.logDebug(TAG, "Success requesting activities for box($box)")
    }

    /**
     * Used for failures of the first load and of Plus paging, both in the subscribe error slot.
     */
    private val onActivitiesRequestError = Consumer<Throwable> {
        Logger.logErrorWithThrowable(TAG, "There was an error requesting activities", it)
    }

    /**
     * Shared error handler of every bound click stream. In RxJava an error ends that subscription,
     * so later clicks on that stream are not handled unless it is bound again.
     */
    private val onMergedClicksError = Consumer<Throwable> {
        Logger.logErrorWithThrowable(
            TAG,
            "There was an error in merge of topImageClicks, boxOptionsClicks, boxDetailsSearchClicks, boxDetailsSearchBarCriteriaClicks, boxDetailsDateFilterClicks, boxDetailsSearchCancel, boxDetailsFabClicks",
            it
        )
    }

    /**
     * Applied only to the Plus list's clicks in bindEvents, so box filter actions from those rows
     * never reach onListClick.
     */
    private val isNotBoxFilterAction = Predicate<PositionEvent> { action -> action !is BoxFilterAction }

    /**
     * Each header click stream is mapped to one Action in bindClicks, so the merged stream can be
     * handled by a single when.
     */
    private val toAllTabClick = RxFunction<Any, Companion.Action> { Companion.Action.AllTabClick }

    private val toFabClick = RxFunction<Any, Companion.Action> { Companion.Action.FabClick }

    private val toFilterBoxAltClick = RxFunction<Any, Companion.Action> { Companion.Action.FilterBoxAltClick }

    private val toPlusTabClick = RxFunction<Any, Companion.Action> { Companion.Action.PlusTabClick }

    /**
     * Map button rule: the toggle must be on, at least one non-null activity must exist, the box
     * must be non-stay or the app in retail mode or native booking on, connectivity must be
     * present and the state must not be Error. Example: toggle on, one activity, stay box, not
     * retail, native booking off gives false; turning native booking on gives true. The fifth
     * tuple slot is ignored.
     */
    private val isMapVisible =
        ArchFunction<Sextuple<Box, List<BoxActivity?>, Boolean, Boolean, Unit, ActivitiesState>, Boolean> { (currentBox, activities, isRetailMode, hasConnectivity, _, activitiesState) ->
            val hasActivities = activities.filterNotNull().isNotEmpty()
            val isNonStayBox = currentBox.isNonStay
            val result = RemoteConfiguration.isBoxMapFeatureToggleEnabled() && hasActivities &&
                (isNonStayBox || isRetailMode || RemoteConfiguration.isNativeBookingFeatureToggleEnabled()) &&
                hasConnectivity && activitiesState != ActivitiesState.Error
            Logger.logDebug(
                TAG,
                "RESULT: $result isBoxMapFeatureToggleEnabled(${RemoteConfiguration.isBoxMapFeatureToggleEnabled()}) hasActivities($hasActivities) currentBox.isNonStayBox($isNonStayBox) isRetailMode($isRetailMode) isNativeBookingFeatureToggleEnabled(${RemoteConfiguration.isNativeBookingFeatureToggleEnabled()}) hasConnectivity($hasConnectivity)"
            )
            result
        }

    // Empty state is shown only once loading has finished and there is nothing to display.
    private val isEmptyStateVisible =
        ArchFunction<Quadruple<Pair<*, List<IndexedInfo>>?, DataToDisplay?, Boolean?, Box?>, Boolean> { (dateAndItems, dataToDisplay, isLoading, box) ->
            val isEmpty = if (box?.date != null && (box.isMixed || box.isStay)) {
                // Stay or mixed boxes with a date also count the paired list as a source of
                // emptiness. onItemsChanged puts the same All rows in both slots, so both branches
                // then agree.
                dateAndItems?.second.isNullOrEmpty() || dataToDisplay?.hasError == true ||
                    dataToDisplay?.items?.isEmpty() == true
            } else {
                dataToDisplay?.hasError == true || dataToDisplay?.items.isNullOrEmpty()
            }
            // isLoading must be exactly false, so a null loading flag also hides the empty state.
            // Example: Idle with no rows gives true, and Loading with no rows gives false.
            isEmpty && isLoading == false
        }

    private val isStayOrMixed = ArchFunction<Box, Boolean> { box -> box.isMixed || box.isStay }

    /**
     * A null value counts as false, so (true, null) gives false.
     */
    private val areBothTrue = ArchFunction<Pair<Boolean?, Boolean?>, Boolean> { (first, second) ->
        first == true && second == true
    }

    private val boxFromPair = ArchFunction<Pair<Box, Boolean>, Box> { pair -> pair.first }

    /**
     * sortedBy is stable, so rows sharing a headerIndex keep their relative order.
     */
    private fun sortByIndex(items: List<IndexedInfo>): List<IndexedInfo> = items.sortedBy { it.headerIndex }

    /**
     * Gives the index of the first ActivityInfo whose activity id equals actId, or -1 when there
     * is none. currentActivityId is only logged.
     */
    private fun activityIndexFinder(currentActivityId: String): (String, List<IndexedInfo>) -> Int = { actId, data ->
        val index = data.indexOfFirst { (it as? ActivityInfo)?.activityData?.id == actId }
        Logger.logDebug(TAG, "currentActivityId($currentActivityId) currentActivityIndex($index)")
        index
    }

    /**
     * Appends activity rows to the given mutable list, then inserts the banner and header in front
     * of them, so the caller's list is changed in place and also returned inside the
     * DataToDisplay.
     */
    private fun activitiesUpdater(
        items: MutableList<IndexedInfo>,
        hasError: Boolean,
        favouriteIds: List<String>?,
        isRetailMode: Boolean?
    ): (Box, List<BoxActivity?>) -> DataToDisplay = { box, nonNullActivities ->
        items.addAll(nonNullActivities.mapIndexedNotNull { _, activity ->
            if (activity?.id != null && activity.position >= 0 && activity.basicInfo?.name != null) {
                // The third argument marks whether the box has a date. The row is a favourite when
                // its id is in favouriteIds, and a null list means no favourites.
                ActivityInfo(
                    activity.position,
                    activity,
                    box.date != null,
                    favouriteIds?.find { it == activity.id } != null,
                    enableFavourites = isBookable(box, isRetailMode)
                )
            } else {
                null
            }
        })
        val showPlusBanner = !box.closedPromotionalBanner && isUserEligibleForPlus.value == true && nonNullActivities.isNotEmpty() &&
            isPlusBannerDismissed.value == false && RemoteConfiguration.isNorvinoPlusFeatureToggleEnabled()
        if (showPlusBanner) {
            // The display is tracked each time the banner is inserted, not once per screen.
            analyticsManager.bindComponent(PromotionalBannerDisplayedAction(box.voucherId))
            items.add(0, PromotionalBannerInfo)
        }
        val activityCount = if (box.filter.hasNoLocationInfo && box.date == null) {
            -1
        } else {
            box.totalExperienceCount ?: 0
        }
        // The header goes right after the banner when the banner is shown.
        items.add(if (showPlusBanner) 1 else 0, HeaderOnlyInfo)
        if (shouldShowLoadingItem(box)) {
            // The loading row goes at the end, below the activities.
            items.add(LoadingInfo())
        }
        if (!hasTrackedExperienceList) {
            analyticsManager.bindComponent(ExperienceListViewedAction(box.productId))
            hasTrackedExperienceList = true
        }
        Logger.logDebug(TAG, "Update activities(${nonNullActivities.size}) updated to (${items.size})")
        DataToDisplay(items, hasError)
    }

    /**
     * The page of experiences shown: loaded from the server six at a time by
     * BoxDetailsPlusActivitiesManagerImpl, sorted by the box's sort, the Plus ones beside them.
     */
    protected val activitiesManager: BoxDetailsPlusActivitiesManager = BoxDetailsPlusActivitiesManagerImpl

    /**
     * Eligibility and dismissal flags read by the banner rule in activitiesUpdater.
     */
    private val isUserEligibleForPlus = MutableLiveData<Boolean>()
    private val isPlusBannerDismissed = MutableLiveData<Boolean>()
    /**
     * Set to true after the first ExperienceListViewed event and never reset here.
     */
    private var hasTrackedExperienceList = false

    /** Read by ActivitiesUpdateMapper while it builds a list; false once one is built. */
    val favouritesLoadingLive = MutableLiveData<Boolean>()

    /**
     * Assigned in init after the manager is reset. Its two LiveData are the sources of the All and
     * Plus lists.
     */
    private val activitiesLive: ActivitiesListLive
    private val allItemsLive = MediatorLiveData<List<IndexedInfo>>()
    /**
     * Transformations.map recomputes only while normalItemsLive has an active observer, so the
     * filtered list is derived from allItemsLive on demand.
     */
    private val normalItemsLive = Transformations.map(allItemsLive) { all -> all.filter { it !is ShowMoreActivitiesInfo } }
    private val plusItemsLive = MediatorLiveData<List<IndexedInfo>>()
    private val pageCountLive = MutableLiveData<Int>()
    /**
     * Starts as Loading in init. loadActivities sets Loading, then Idle or Error. onItemsChanged
     * and shouldShowLoadingItem read it.
     */
    private val activitiesStateLive = MutableLiveData<ActivitiesState>()
    private val plusRefreshingLive = MutableLiveData<Boolean>()
    private val selectedTabLive = MutableLiveData<ActivityFilter>()
    private val mapVisibleLive = MutableLiveData<Boolean>()
    private val emptyVisibleLive = MutableLiveData<Boolean>()
    private val favouriteChangeLive = MutableLiveData<Pair<Int, Boolean>>()
    /**
     * A single-shot event, so a sort request is delivered once and not replayed on re-observation.
     */
    private val sortRequests = SingleLiveEvent<String>()

    /** All-tab rows, as the manager holds them (ShowMoreActivitiesInfo where a next page exists). */
    val allItems: LiveData<List<IndexedInfo>> get() = allItemsLive
    /** All-tab rows without the "show more" row: the list pages on scrolling instead. */
    val normalItems: LiveData<List<IndexedInfo>> get() = normalItemsLive
    val plusItems: LiveData<List<IndexedInfo>> get() = plusItemsLive
    /** 2 when the box has Plus experiences (a date is chosen and some came back), else 1. */
    val pageCount: LiveData<Int> get() = pageCountLive
    val activitiesState: LiveData<ActivitiesState> get() = activitiesStateLive
    val plusRefreshing: LiveData<Boolean> get() = plusRefreshingLive
    val selectedTab: LiveData<ActivityFilter> get() = selectedTabLive
    val mapVisible: LiveData<Boolean> get() = mapVisibleLive
    val emptyVisible: LiveData<Boolean> get() = emptyVisibleLive
    /** (position, favourite) of a row whose heart changed. */
    val favouriteChange: LiveData<Pair<Int, Boolean>> get() = favouriteChangeLive
    /** Emits the current sort when the user asks to change it; answer with [onSortSelected]. */
    val sortEvents: LiveData<String> get() = sortRequests

    /**
     * The parameters of the last started load. updateState compares new parameters with it by
     * equals. It is set before the request finishes, so the same parameters are not requested
     * again, even after a failure, until they change.
     */
    private var loadedParameters: ActivitiesRequestParameters? = null
    /**
     * One flag guards both All and Plus paging, so a page request on either list blocks a request
     * on the other until doFinally clears it.
     */
    private var requestingMore = false
    private var isRetailMode = false
    private var latestBox: Box? = null
    /** The next page of Plus experiences to ask for (the first load shows the start of page 0). */
    private var plusPage = 0

    /**
     * The manager is a shared object, not made per view model, so it is reset before its LiveData
     * is taken and wired to the mediators here.
     */
    init {
        activitiesManager.reset()
        activitiesLive = activitiesManager.getActivitiesLiveData()
        // Each new All list is copied out and the visibility flags are recomputed from it.
        allItemsLive.addSource(activitiesLive.allActivitiesLive) { all ->
            allItemsLive.value = all
            onItemsChanged()
        }
        plusItemsLive.addSource(activitiesLive.plusActivitiesLive) { plus ->
            plusItemsLive.value = plus
            // Two pages only when at least one real Plus row exists. A list holding only a header
            // or a show more row keeps one page.
            pageCountLive.value = if (plus.any { it is ActivityPlusInfo }) 2 else 1
            onItemsChanged()
        }
        // Starts on the All tab in the Loading state, so the empty state stays hidden until the
        // first load ends.
        selectedTabLive.value = ActivityFilter.ALL
        activitiesStateLive.value = ActivitiesState.Loading
    }

    /**
     * Runs on every store state. Only a change in the derived request parameters starts a new
     * load, so unrelated state updates do not refetch.
     */
    override fun updateState(newState: NorvinoState) {
        super.updateState(newState)
        isRetailMode = newState.authentication.isRetailMode
        // Read from the state itself: currentBox updates only while the screen observes it.
        latestBox = newState.boxes.getBox(currentVoucherId) ?: newState.boxes.getCurrentBox()
        // Without a box, no parameters are built and nothing loads.
        latestBox?.let { box ->
            val parameters = requestParameters(box)
            if (parameters != loadedParameters) {
                loadActivities(box, parameters)
            }
        }
    }

    /**
     * Both banner flags are always off in these parameters. Favourites follow the box's own
     * shouldShowFavourites.
     */
    private fun requestParameters(box: Box) = ActivitiesRequestParameters(
        box.productId,
        box.filter,
        box.date,
        box.sort,
        currentVoucherId,
        shouldEnableFavourites = box.shouldShowFavourites(),
        shouldShowPromotionalBanner = false,
        shouldShowCovidBanner = false
    )

    /** The first page of the box's experiences (and its Plus ones when a date is chosen). */
    private fun loadActivities(box: Box, parameters: ActivitiesRequestParameters) {
        loadedParameters = parameters
        // A new load restarts Plus paging from page 0.
        plusPage = 0
        activitiesStateLive.value = ActivitiesState.Loading
        activitiesManager.loadActivities(parameters, box)
            .observeOnMain()
            .subscribe({ list ->
                activitiesStateLive.value = ActivitiesState.Idle
                onItemsChanged()
                onActivitiesRequestSuccess.accept(list.updatedBox)
                // The store learns the updated box. If that box changes the request parameters,
                // updateState will start another load.
                StoreDispatcher.dispatchAction(BoxesActions.RetrieveActivitiesEnd(list.updatedBox))
                trackExperienceList(box)
            }, { error ->
                onActivitiesRequestError.accept(error)
                // A failed Plus list alone leaves the All list to show; any other failure is reported.
                if (error is BoxDetailsPlusActivitiesManager.ErrorTypes.FetchPlusError) {
                    activitiesStateLive.value = ActivitiesState.Idle
                } else {
                    activitiesStateLive.value = ActivitiesState.Error
                    // Other failures go to the same handler used for All paging errors.
                    RequestMoreActivitiesError.accept(error)
                }
                // Recomputed after the state change, so an Error state shows the empty view.
                onItemsChanged()
            })
            .addTo(disposables)
    }

    /**
     * Sends ExperienceListViewed at most once, guarded by the same flag as activitiesUpdater.
     */
    private fun trackExperienceList(box: Box) {
        if (!hasTrackedExperienceList) {
            analyticsManager.bindComponent(ExperienceListViewedAction(box.productId))
            hasTrackedExperienceList = true
        }
    }

    /** The next page of the All list, in place of its "show more" row at [position]. */
    private fun requestMoreActivities(position: Int) {
        // Paging needs a box and a finished first request. A request already running makes this
        // call do nothing, not queue.
        val box = latestBox ?: return
        val parameters = loadedParameters ?: return
        if (requestingMore) return
        requestingMore = true
        // The new page reaches the screen through the manager's LiveData and the success handler.
        // doFinally clears the flag on success, error or disposal.
        activitiesManager.retrieveActivities(parameters, position, box)
            .doFinally { requestingMore = false }
            .subscribe(RequestMoreActivitiesSuccess, RequestMoreActivitiesError)
            .addTo(disposables)
    }

    /**
     * Called from both LiveData sources and from the load callbacks, so map and empty visibility
     * always reflect the latest rows and state.
     */
    private fun onItemsChanged() {
        val box = latestBox
        val all = activitiesLive.allActivitiesLive.value.orEmpty()
        val activities = all.mapNotNull { (it as? ActivityInfo)?.activityData }
        // With no state yet, the lists are judged as Idle.
        val state = activitiesStateLive.value ?: ActivitiesState.Idle
        // Connectivity is passed as true here, so only the feature toggles, box type, retail mode,
        // rows and Error state decide. No box means no map.
        mapVisibleLive.value = box != null && isMapVisible.apply(Sextuple(box, activities, isRetailMode, true, Unit, state))
        // The same All rows serve as both the items of DataToDisplay and the second value of the
        // pair.
        val data = DataToDisplay(all, state == ActivitiesState.Error)
        emptyVisibleLive.value = isEmptyStateVisible.apply(
            Quadruple(box?.date to all, data, state == ActivitiesState.Loading, box)
        )
    }

    /** The normal list scrolled to its end ([lastPosition] rows shown): load the next page if there is one. */
    fun updateLastPosition(lastPosition: Int) {
        // lastPosition is only logged. The page to fetch is found from the position of the show
        // more row.
        Logger.logDebug(TAG, "updateLastPosition($lastPosition)")
        // Example: a header, six activities and a show more row give index 7, passed on as the
        // position to replace.
        val index = activitiesLive.allActivitiesLive.value.orEmpty().indexOfFirst { it is ShowMoreActivitiesInfo }
        if (index >= 0) {
            requestMoreActivities(index)
        }
    }

    /**
     * The Plus list's "show more" (or its end): the next page of Plus experiences from the server,
     * after the ones shown; the row stays while the server has more.
     */
    fun loadPlusActivities() {
        // The Plus list is read once, before the request, and the new rows are built from that
        // snapshot.
        val plus = activitiesLive.plusActivitiesLive.value.orEmpty()
        val parameters = loadedParameters ?: return
        // Plus paging needs loaded parameters with a date. Without a show more row there is
        // nothing more to fetch.
        val date = parameters.date ?: return
        if (plus.none { it is ShowMoreActivitiesInfo } || requestingMore) return
        requestingMore = true
        boxActivityRepository.fetchActivities(currentVoucherId, date, parameters.sort, parameters.filter, plusPage)
            .subscribeOnIO()
            .observeOnMain()
            .doFinally { requestingMore = false }
            .subscribe({ page ->
                plusPage++
                val rows = plus.filter { it !is ShowMoreActivitiesInfo }.toMutableList()
                // Ids already shown are skipped, so a page overlapping the shown rows adds no
                // duplicates.
                val shownIds = rows.mapNotNull { (it as? ActivityPlusInfo)?.plusActivityData?.id }
                page.filter { it.id !in shownIds }.forEach { activity ->
                    val index = rows.count { it is ActivityPlusInfo }
                    rows.add(ActivityPlusInfo(index, activity.copy(position = index), enableFavourites = false, plusProduct = activity.product).apply { headerIndex = index })
                }
                // An empty page ends paging even if the repository reports more.
                if (page.isNotEmpty() && boxActivityRepository.hasMoreActivities()) {
                    rows.add(ShowMoreActivitiesInfo(requestTypes = ActivityFilter.PLUS))
                }
                (activitiesManager as? BoxDetailsPlusActivitiesManagerImpl)?.updateCache(activitiesLive.allActivitiesLive.value.orEmpty(), rows)
            }, onActivitiesRequestError)
            .addTo(disposables)
    }

    /** The list is scrolled away from its top: the header shows its shadow. */
    fun setPlusRefreshing(refreshing: Boolean) {
        plusRefreshingLive.value = refreshing
    }

    /** Clicks of the normal list's rows: activities, hearts, "show more", sort. */
    fun bindSubject(clicks: Observable<ClickAction>) {
        // Every click of the normal list goes to onListClick unfiltered.
        clicks.subscribe({ onListClick(it) }, onMergedClicksError).addTo(disposables)
    }

    /** Clicks of the Plus list's rows. */
    fun bindEvents(clicks: Observable<ClickAction>) {
        clicks.filter(isNotBoxFilterAction).subscribe({ onListClick(it) }, onMergedClicksError).addTo(disposables)
    }

    /** The pages' "refine your search" buttons. */
    fun setViewPagerAdapterSubject(events: Observable<BoxDetailsViewPagerAdapter.Companion.PageEvent>) {
        // Every page event opens refine search, whatever its kind.
        events.subscribe({ openRefineSearch() }, onMergedClicksError).addTo(disposables)
    }

    /** The header's filter, tabs and the map button. */
    fun bindClicks(filterClicks: Observable<Unit>, allTabClicks: Observable<Unit>, plusTabClicks: Observable<Unit>, fabClicks: Observable<Unit>) {
        Observable.merge(
            filterClicks.map(toFilterBoxAltClick),
            allTabClicks.map(toAllTabClick),
            plusTabClicks.map(toPlusTabClick),
            fabClicks.map(toFabClick)
        )
            .subscribe({ action ->
                when (action) {
                    Companion.Action.FilterBoxAltClick -> openRefineSearch()
                    Companion.Action.AllTabClick -> selectedTabLive.value = ActivityFilter.ALL
                    Companion.Action.PlusTabClick -> selectedTabLive.value = ActivityFilter.PLUS
                    Companion.Action.FabClick -> openMap()
                }
            }, onMergedClicksError)
            .addTo(disposables)
    }

    /** The pager moved to [position] (0 All, 1 Plus). */
    fun onPageSelected(position: Int) {
        // Any position other than 1 selects the All tab.
        selectedTabLive.value = if (position == 1) ActivityFilter.PLUS else ActivityFilter.ALL
    }

    /** A sort chosen in the sort dialog: the box keeps it and the list loads again in that order. */
    fun onSortSelected(sort: String) {
        val box = latestBox ?: return
        // Choosing the current sort does nothing. Otherwise the store gets the box with the new
        // sort, and when that box reaches updateState the changed parameters start a new load.
        if (sort != box.sort) {
            StoreDispatcher.dispatchAction(BoxesActions.UpdateBox(box.copy(sort = sort)))
        }
    }

    /**
     * Normal rows open their activityData and Plus rows their plusActivityData. A show more row
     * pages the list named by its request type, and a sort row asks for the current sort, or
     * "selection" when there is no box or no sort.
     */
    protected fun onListClick(event: ClickAction) {
        when (event) {
            is ActivityItem -> openActivity(event.info.activityData)
            is InfoEvent -> openActivity(event.info.plusActivityData)
            is FavouriteActivityItem -> toggleFavourite(event)
            is RequestTypeEvent -> when (event.type) {
                ActivityFilter.ALL -> requestMoreActivities(event.position)
                ActivityFilter.PLUS -> loadPlusActivities()
            }
            is SortEvent -> sortRequests.value = latestBox?.sort ?: "selection"
        }
    }

    /**
     * Without a box, nothing opens. The store is told the current activity before navigation, and
     * the box date, if any, is passed as the start of that day.
     */
    private fun openActivity(activity: BoxActivity) {
        val box = latestBox ?: return
        StoreDispatcher.dispatchAction(BoxesActions.SetCurrentActivityId(activity.id))
        eventEmitter.setScreenEvent(
            NavigationDestination.Upsell(
                UpsellActivityDetailsParameters(
                    FullActivityId(currentVoucherId, box.productId, activity.id, activity.product?.productId),
                    box.date?.atStartOfDay()
                )
            )
        )
    }

    /**
     * Example: tapping a filled heart at position 3 emits (3, false) at once. If the update fails,
     * (3, true) is emitted to restore it. The repository receives the row's flag as it was before
     * the tap.
     */
    private fun toggleFavourite(event: FavouriteActivityItem) {
        val favourite = !event.favourite
        favouriteChangeLive.value = event.itemPosition to favourite
        favouritesRepository.updateFavourite(latestBox?.productId, event.activityId, event.favourite)
            .subscribeOnIO()
            .observeOnMain()
            .subscribe({}, { error ->
                Logger.logDebugWithThrowable(TAG, "updateFavourite(${event.activityId})", error)
                favouriteChangeLive.value = event.itemPosition to event.favourite
            })
            .addTo(disposables)
    }

    /**
     * With no box yet, refine search opens with a default FilterInformation and no date.
     */
    protected fun openRefineSearch() {
        val box = latestBox
        eventEmitter.setScreenEvent(
            NavigationDestination.RefineSearch(
                RefineSearchParameters(currentVoucherId, box?.filter ?: FilterInformation(), box?.date)
            )
        )
    }

    private fun openMap() {
        NavigationHelper.openBoxMap(eventEmitter, currentVoucherId, boxId)
    }

    /** Whether the box can be booked here (not in retail mode): the rows then show their hearts. */
    private fun isBookable(box: Box, isRetailMode: Boolean?) = isRetailMode != true && box.shouldShowFavourites()

    /**
     * The loading row shows only while a load runs and the box's total experience count is still
     * unknown.
     */
    private fun shouldShowLoadingItem(box: Box) = activitiesStateLive.value == ActivitiesState.Loading && box.totalExperienceCount == null
}
