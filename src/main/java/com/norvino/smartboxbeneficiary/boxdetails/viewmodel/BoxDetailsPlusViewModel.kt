package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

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
import com.norvino.smartboxbeneficiary.system.tracking.actions.ExperienceListViewedAction
import com.norvino.smartboxbeneficiary.system.tracking.actions.PromotionalBannerDisplayedAction
import com.norvino.smartboxbeneficiary.system.utilities.Logger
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
import org.koin.core.KoinComponent
import org.koin.core.inject

private const val TAG = "BoxDetailsPlusViewModel"

class BoxDetailsPlusViewModel : KoinComponent {
    /**
     * The error flag and the items are independent, so a result can carry items and an error at
     * once.
     */
    data class DataToDisplay(
        val items: List<IndexedInfo>?,
        val hasError: Boolean
    )

    object Companion {
        sealed class Action {
            object FilterBoxAltClick : Action()
            object AllTabClick : Action()
            object PlusTabClick : Action()
            object FabClick : Action()
        }
    }

    private val activityDataSource: ActivityDataSource by inject()
    private val boxActivityRepository: BoxActivityRepository by inject()
    private val boxService: BoxService by inject()
    private val favouritesRepository: FavouritesRepository by inject()
    private val analyticsManager: AnalyticsManager by inject()

    private val boxIdSelector: (Box?) -> String? = { box -> box?.id }

    private val filterBoxIdSelector: (Box?) -> String? = { box -> box?.id }

    private val onActivitiesRequestSuccess = Consumer<Box> { box ->
        Logger.d(TAG, "Success requesting activities for box($box)")
    }

    private val onActivitiesRequestError = Consumer<Throwable> {
        Logger.e(TAG, "There was an error requesting activities", it)
    }

    private val onMergedClicksError = Consumer<Throwable> {
        Logger.e(
            TAG,
            "There was an error in merge of topImageClicks, boxOptionsClicks, boxDetailsSearchClicks, boxDetailsSearchBarCriteriaClicks, boxDetailsDateFilterClicks, boxDetailsSearchCancel, boxDetailsFabClicks",
            it
        )
    }

    private val isNotBoxFilterAction = Predicate<PositionEvent> { action -> action !is BoxFilterAction }

    private val toAllTabClick = RxFunction<Any, Companion.Action> { Companion.Action.AllTabClick }

    private val toFabClick = RxFunction<Any, Companion.Action> { Companion.Action.FabClick }

    private val toFilterBoxAltClick = RxFunction<Any, Companion.Action> { Companion.Action.FilterBoxAltClick }

    private val toPlusTabClick = RxFunction<Any, Companion.Action> { Companion.Action.PlusTabClick }

    private val isMapVisible =
        ArchFunction<Sextuple<Box, List<BoxActivity?>, Boolean, Boolean, Unit, ActivitiesState>, Boolean> { (currentBox, activities, isRetailMode, hasConnectivity, _, activitiesState) ->
            val hasActivities = activities.filterNotNull().isNotEmpty()
            val isNonStayBox = currentBox.isNonStay()
            // The map toggle, connectivity, at least one non-null activity and a non-error state
            // are all required. Of non-stay box, retail mode or native booking, any one is enough.
            val result = RemoteConfiguration.isBoxMapFeatureToggleEnabled() && hasActivities &&
                (isNonStayBox || isRetailMode || RemoteConfiguration.isNativeBookingFeatureToggleEnabled()) &&
                hasConnectivity && activitiesState != ActivitiesState.Error
            Logger.d(
                TAG,
                "RESULT: $result isBoxMapFeatureToggleEnabled(${RemoteConfiguration.isBoxMapFeatureToggleEnabled()}) hasActivities($hasActivities) currentBox.isNonStayBox($isNonStayBox) isRetailMode($isRetailMode) isNativeBookingFeatureToggleEnabled(${RemoteConfiguration.isNativeBookingFeatureToggleEnabled()}) hasConnectivity($hasConnectivity)"
            )
            result
        }

    // Empty state is shown only once loading has finished and there is nothing to display.
    private val isEmptyStateVisible =
        ArchFunction<Quadruple<Pair<*, List<IndexedInfo>>?, DataToDisplay?, Boolean?, Box?>, Boolean> { (dateAndItems, dataToDisplay, isLoading, box) ->
            val isEmpty = if (box?.selectedDate != null && (box.isMixed() || box.isStay())) {
                // For stay or mixed boxes with a selected date, an empty date list also counts as
                // empty, even when the activity items are not.
                dateAndItems?.second.isNullOrEmpty() || dataToDisplay?.hasError == true ||
                    dataToDisplay?.items?.isEmpty() == true
            } else {
                dataToDisplay?.hasError == true || dataToDisplay?.items.isNullOrEmpty()
            }
            // A null loading flag keeps the empty state hidden, just like true.
            isEmpty && isLoading == false
        }

    private val isStayOrMixed = ArchFunction<Box, Boolean> { box -> box.isMixed() || box.isStay() }

    /**
     * Null counts as false.
     */
    private val areBothTrue = ArchFunction<Pair<Boolean?, Boolean?>, Boolean> { (first, second) ->
        first == true && second == true
    }

    private val boxFromPair = ArchFunction<Pair<Box, Boolean>, Box> { pair -> pair.first }

    /**
     * sortedBy is stable, so items sharing an index keep their prior order.
     */
    private fun sortByIndex(items: List<IndexedInfo>): List<IndexedInfo> = items.sortedBy { it.index }

    /**
     * Yields -1 when no ActivityInfo has the given id. Rows that are not activities are skipped by
     * the safe cast.
     */
    private fun activityIndexFinder(currentActivityId: String): (String, List<IndexedInfo>) -> Int = { actId, data ->
        val index = data.indexOfFirst { (it as? ActivityInfo)?.activity?.id == actId }
        Logger.d(TAG, "currentActivityId($currentActivityId) currentActivityIndex($index)")
        index
    }

    /**
     * Appends to the caller's list, so the result holds [banner], header, the valid activities in
     * input order, then an optional loading row. The header lands at index 1 only when the banner
     * took index 0.
     */
    private fun activitiesUpdater(
        items: MutableList<IndexedInfo>,
        hasError: Boolean,
        favouriteIds: List<String>?,
        isRetailMode: Boolean?
    ): (Box, List<BoxActivity?>) -> DataToDisplay = { box, nonNullActivities ->
        items.addAll(nonNullActivities.mapIndexedNotNull { _, activity ->
            if (activity?.id != null && activity.position >= 0 && activity.name != null) {
                ActivityInfo(
                    activity.position,
                    activity,
                    box.selectedDate != null,
                    favouriteIds?.find { it == activity.id } != null,
                    isBookable = isBookable(box, isRetailMode)
                )
            } else {
                null
            }
        })
        val showPlusBanner = !box.isPlus && isUserEligibleForPlus.value == true && nonNullActivities.isNotEmpty() &&
            isPlusBannerDismissed.value == false && RemoteConfiguration.isNorvinoPlusFeatureToggleEnabled()
        if (showPlusBanner) {
            // The banner display is tracked on every update that shows it, not just the first one.
            analyticsManager.track(PromotionalBannerDisplayedAction(box.id))
            // A null eligibility or dismissal value keeps the banner hidden, because each check
            // needs an exact true or false.
            items.add(0, PromotionalBannerInfo)
        }
        val activityCount = if (hasNoLocationInfo(box.location) && box.selectedDate == null) {
            -1
        } else {
            // A missing count shows as 0. The count is -1 only when the box has no location info
            // and no selected date.
            box.activityCount ?: 0
        }
        // The header goes right after the banner when the banner is shown.
        items.add(if (showPlusBanner) 1 else 0, HeaderOnlyInfo(activityCount, box.title, isRetailMode))
        if (shouldShowLoadingItem(box)) {
            items.add(LoadingInfo())
        }
        if (!hasTrackedExperienceList) {
            // Sent at most once per view model instance, on the first update.
            analyticsManager.track(ExperienceListViewedAction(box.name))
            hasTrackedExperienceList = true
        }
        Logger.d(TAG, "Update activities(${nonNullActivities.size}) updated to (${items.size})")
        DataToDisplay(items, hasError)
    }
}
