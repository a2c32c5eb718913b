/*
 * Backs a favourites list screen for one voucher and product. It loads the detailed favourites
 * into activities, and activityItems joins them with the current spotlight and the hidden
 * spotlightIds to build the rows. Tapping a favourite icon spotlights that item, which shows it
 * transparent at once. After FAVOURITE_SPOTLIGHT_DELAY_MS a timer hides it and publishes
 * selectedActivityId. The repository removal is sent only when the snackbar is dismissed, the
 * screen changes, or another spotlight replaces it. A successful removal drops the activity from
 * activities; a failed one or an undo takes its id out of spotlightIds so the row shows again.
 */
package com.norvino.smartboxbeneficiary.favourites.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.zipAny3
import com.norvino.smartboxbeneficiary.livedata.setValueIfDifferent
import com.norvino.smartboxbeneficiary.mapper.toActivityInfo
import com.norvino.smartboxbeneficiary.mapper.toBoxActivity
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.util.rx.throttle
import com.norvino.smartboxbeneficiary.util.extensions.toDateTime
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activity.model.activity.partnerName
import com.norvino.smartboxbeneficiary.services.favourites.FavouriteActivityItem
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesRepository
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesRepository.FavouriteOutcome
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesRepository.FavouritesState
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event2.FavouriteRemoved
import com.norvino.smartboxbeneficiary.system.tracking.event2.FavouriteUndoClick
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.NavigationHelper
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ActivityItem
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.base.viewviewmodel.ActivityEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import com.norvino.smartboxbeneficiary.views.boxmap.activities.BoxMapPlusActivity
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject

class FavouritesActivityViewModel(
    application: Application,
    private val voucherId: String,
    private val productId: String,
    private val originScreen: String,
    private val currentScreenName: String
) : BaseNorvinoBehaviourViewModel(application) {

    companion object {
        private const val TAG = "FavouritesActivityViewModel"

        // Delay before a spotlighted favourite is hidden from the list
        private const val FAVOURITE_SPOTLIGHT_DELAY_MS = 1300L

        /**
         * Has a single case, which ExploringClickMapper produces for every click that
         * bindExploringClicks receives.
         */
        sealed class ExploringEvent {
            object ExploringClicked: ExploringEvent()
        }
    }

    /**
     * Holds only the most recent spotlight timer; disposing it stops a pending hide, and a new
     * spotlight overwrites it.
     */
    private var disposable: Disposable? = null
    /**
     * Resolved lazily through Koin from the application on first use, which happens in the init
     * block's refresh.
     */
    private val favouritesManager: FavouritesRepository by getApplication<Application>().inject()
    /**
     * Receives the FavouriteRemoved and FavouriteUndoClick analytics events through bindComponent.
     */
    private val eventBus: AnalyticsManager by getApplication<Application>().inject()

    private val connectivityBehaviour = ConnectivityBehaviour()

    /**
     * Stays null until the global state holds a box for voucherId; while null, activity clicks and
     * box navigation are ignored.
     */
    private val boxLiveData = MutableLiveData<Box?>()
    /**
     * Full favourites list; it is replaced on each load and shrinks only after a removal succeeds.
     */
    private val activities = MutableLiveData<Array<BoxActivity>>()
    private val favouritesStateLiveData = MutableLiveData<FavouritesState>()
    /**
     * Mirrors the last value pushed to favouritesStateLiveData, so updateFavouritesState can drop
     * repeats and each copy starts from the latest state.
     */
    private var currentFavouritesState = FavouritesState()
    /**
     * Ids hidden from the list while their removal is pending; null until the first hide, which
     * activityItems treats as "show everything".
     */
    private val spotlightIds = MutableLiveData<List<String>>()
    private val selectedActivityId = MutableLiveData<String>()
    /**
     * The one id shown transparent while waiting; null or empty means no spotlight is active.
     */
    private val currentSpotlightId = MutableLiveData<String>()

    init {
        addBehaviour(connectivityBehaviour)
        // The spinner state is set before loading, so the load's success or error callback is what
        // clears showSpinner.
        updateFavouritesState(currentFavouritesState.copy(showSpinner = true))
        refresh()
    }

    /**
     * With activities [a,b,c], spotlightIds [b] and current spotlight c, the rows are a, then c
     * drawn transparent. A null activities value gives an empty list.
     */
    private val activityItems: LiveData<List<ActivityItem>> =
        Transformations.map(zipAny3(activities, currentSpotlightId, spotlightIds)) {
            val favourites = it.first
            val currentSpotlightId = it.second
            val spotlightIds = it.third

            // A non-null list, even an empty one, filters out hidden ids; an empty list therefore
            // shows every activity.
            spotlightIds?.let { spotlightList ->
                val items = mutableListOf<ActivityItem>()
                favourites?.forEach { activity ->
                    if (!spotlightList.contains(activity.id)) {
                        items.add(ActivityItem(activity.toActivityInfo(canBookmark = true, isTransparent = currentSpotlightId == activity.id, isHidden = false)))
                    }
                }
                items
            } ?: favourites?.map { activity ->
                ActivityItem(activity.toActivityInfo(canBookmark = true, isTransparent = currentSpotlightId == activity.id, isHidden = false))
            }.orEmpty()
        }

    /**
     * Each call adds another subscription to disposables; the clicks are throttled, and stream
     * errors go to MergeErrorLogger.
     */
    fun bindExploringClicks(startExploringClick: Observable<Unit>) {
        Observable.mergeArray(
            startExploringClick.map(ExploringClickMapper)
        )
            .throttle()
            .subscribe({ event ->
                when(event) {
                    is ExploringEvent.ExploringClicked -> {
                        // When the screen was opened from the box map it returns there by voucher
                        // and product; otherwise it navigates to the box, but only once one is
                        // known.
                        if (originScreen == BoxMapPlusActivity::class.qualifiedName) {
                            NavigationHelper.openBoxMap(
                                    eventEmitter,
                                    voucherId,
                                    productId
                            )
                        } else {
                            boxLiveData.value?.let { box ->
                                NavigationHelper.navigateToBox(
                                    eventEmitter,
                                    box,
                                    false
                                )
                            }
                        }
                    }
                }
            }, MergeErrorLogger)
            .addTo(disposables)
    }

    fun refresh() {
        loadFavourites()
    }

    fun getConnectivity(): LiveData<Boolean> = connectivityBehaviour.connected.distinctUntilChanged()

    /**
     * Each call subscribes again and replaces activities wholesale. Success clears the outcome and
     * the spinner, while an error shows EmptyOutcome.
     */
    fun loadFavourites() {
        favouritesManager.getFavouritesDetailed(productId)
            .subscribe(
                { favourites ->
                    Logger.logVerbose(TAG, "Retrieved  ${favourites.data.size} favourites.")
                    // A reload does not reset spotlightIds, so ids still waiting for removal
                    // remain hidden.
                    activities.value = favourites.data.map { it.toBoxActivity(-1) }.toTypedArray()
                    updateFavouritesState(currentFavouritesState.copy(resultOutcome = null, showSpinner = null))
                },
                { error ->
                    Logger.logErrorWithThrowable(TAG, "Something went wrong, could not retrieve favourites.", error)
                    updateFavouritesState(currentFavouritesState.copy(resultOutcome = FavouriteOutcome.EmptyOutcome, showSpinner = null))
                }
            )
            .addTo(disposables)
    }

    fun getActivityItems(): LiveData<List<ActivityItem>> {
        return activityItems
    }

    fun getFavouritesState(): LiveData<FavouritesState> = favouritesStateLiveData

    fun getProductId() = productId

    /**
     * Emits an id once its spotlight timer has fired and the item has been hidden.
     */
    fun getSelectedActivityId(): LiveData<String> {
        return selectedActivityId
    }

    fun getVoucherId() = voucherId

    /**
     * Leaving the screen cancels the timer and sends the current spotlight's removal at once. With
     * no spotlight nothing is sent.
     */
    fun onScreenChanged() {
        Logger.logVerbose(TAG, "We changed screens, forcing deletion of spotlight.")
        disposable?.dispose()
        // Only the current spotlight is sent, and sendFavouriteUpdate also clears it; an empty id
        // is skipped.
        currentSpotlightId.value?.takeIf { it.isNotEmpty() }?.let { sendFavouriteUpdate(it) }
    }

    /**
     * ActivityItem opens the activity and FavouriteActivityItem toggles its spotlight; any other
     * ActivityEvent is ignored.
     */
    fun observeEvents(subject: Subject<ActivityEvent>) {
        subject
            .subscribe {
                when (it) {
                    is ActivityItem -> {
                        handleActivityClicked(it)
                    }
                    is FavouriteActivityItem -> {
                        handleFavouriteClick(it.itemPosition, it.activityId)
                    }
                }
            }
            .addTo(disposables)
    }

    /**
     * Sends the removal whether or not the id is still the current spotlight, and clears the
     * spotlight only if it matches.
     */
    fun onSnackbarDismissed(activityId: String) {
        Logger.logVerbose(TAG, "Snackbar dismissed, removing $activityId")
        sendFavouriteUpdate(activityId)
    }

    fun onUndoFavourite(activityId: String) {
        Logger.logVerbose(TAG, "Undo pressed, re-adding $activityId to the list.")
        // Rebuilds the list without the id, which makes the row visible again; a null list becomes
        // an empty one, which still shows everything.
        val spotlightsList = mutableListOf<String>()
        spotlightIds.value?.forEach {
            if (it != activityId) {
                spotlightsList.add(it)
            }
        }
        spotlightIds.value = spotlightsList
        //Clears the spotlight if the undo belongs to the current spotlight
        if (currentSpotlightId.value == activityId) {
            currentSpotlightId.value = null
        }
        // Recorded for analytics only; no repository call is made for an undo.
        eventBus.bindComponent(FavouriteUndoClick(voucherId, activityId))
    }

    /**
     * The box is refreshed before the base class handles the same state.
     */
    override fun updateState(newState: NorvinoState) {
        updateBoxFromState(newState)
        super.updateState(newState)
    }

    override fun saveInstanceState(bundle: Bundle?) {}

    override fun restoreInstanceState(bundle: Bundle?) {}

    /**
     * A missing box leaves the previous value in place, and an equal box is not emitted again.
     */
    private fun updateBoxFromState(state: NorvinoState) {
        val box = state.boxes.getBox(voucherId)

        Logger.logWarning(TAG, "updateState  ${box?.productId} - ${box?.name}: ${box?.filters?.date},${box?.date} -> ${box?.totalExperienceCount}")
        box?.run { boxLiveData.setValueIfDifferent(this) }
    }

    /**
     * For example, a successful load when outcome and spinner are already null produces an equal
     * copy, and observers see nothing.
     */
    private fun updateFavouritesState(outcome: FavouritesState) {
        Logger.logVerbose(TAG, "Updating state. new favourites state: $outcome")
        if (outcome == currentFavouritesState) {
            return
        }
        currentFavouritesState = outcome
        favouritesStateLiveData.value = outcome
    }

    /**
     * The request goes out first, and the spotlight is cleared only if it still matches, so a
     * newer spotlight is not cleared by an older id.
     */
    private fun sendFavouriteUpdate(activityId: String) {
        updateFavourite(activityId)
        if (currentSpotlightId.value == activityId) {
            currentSpotlightId.value = null
        }
        Logger.logVerbose(TAG, "Sending request to update favourites. Time: ${System.currentTimeMillis()}")
    }

    /**
     * Tapping the spotlighted icon again restores its opacity and stops the timer; no removal
     * request is sent.
     */
    private fun deselectFavourite() {
        Logger.logVerbose(TAG, "Handling favourite de-select.")
        currentSpotlightId.value = null
        disposable?.dispose()
    }

    /**
     * The id is added to the current spotlightIds when the timer fires, so changes made to
     * spotlightIds during the delay are kept.
     */
    private fun startSpotlight(activityId: String) {
        Logger.logVerbose(TAG, "Handling new spotlight. $activityId")
        // Setting this first makes the row transparent immediately, before the timer runs.
        currentSpotlightId.value = activityId

        // The LiveData is updated in subscribe, after observeOnMain. The timer is also in
        // disposables, so it ends with the ViewModel.
        disposable = Observable.timer(FAVOURITE_SPOTLIGHT_DELAY_MS, TimeUnit.MILLISECONDS)
                .subscribeOnIO()
                .observeOnMain()
                .subscribe {
                    // A new list is built and assigned, so observers always get a fresh instance.
                    // For example, [a] with activityId b becomes [a,b].
                    val spotlightsList = mutableListOf<String>()
                    spotlightIds.value?.let { spotlightsList.addAll(it) }
                    spotlightsList.add(activityId)
                    spotlightIds.value = spotlightsList
                    selectedActivityId.value = activityId
                }
                .addTo(disposables)
    }

    /**
     * With current a and null spotlightIds, tapping b hides a as [a], sends a's removal, clears a,
     * and then starts b's spotlight and timer.
     */
    private fun switchSpotlight(activityId: String) {
        Logger.logVerbose(TAG, "Handling the switch of two spotlights. old: ${currentSpotlightId.value} new: $activityId")
        disposable?.dispose()
        val spotlightsList = mutableListOf<String>()
        spotlightIds.value?.let { spotlightsList.addAll(it) }
        // If a's timer had already fired, a is added a second time; duplicates do not change the
        // contains check in activityItems.
        currentSpotlightId.value?.let { spotlightsList.add(it) }
        spotlightIds.value = spotlightsList
        // Only reached when the current spotlight is non-empty; the empty fallback would be
        // ignored by updateFavourite.
        sendFavouriteUpdate(currentSpotlightId.value ?: "")
        startSpotlight(activityId)
    }

    private fun handleActivityClicked(activityInfo: ActivityItem) {
        val id = activityInfo.info.activityData.id
        val partnerName = activityInfo.info.activityData.partnerName()

        Logger.logVerbose(TAG,
                "handleActivityClicked activityId($id)")

        // The current activity id is set in the store before the details screen is requested with
        // the full id and the box date.
        boxLiveData.value?.let { box ->
            StoreDispatcher.dispatchAction(BoxesActions.SetCurrentActivityId(id))
            eventEmitter.postScreenEvent(
                NavigationDestination.Upsell(
                    UpsellActivityDetailsParameters(
                        FullActivityId(box.voucherId, box.productId, id),
                        box.date?.toDateTime())
                )
            )
        }
    }

    private fun handleFavouriteClick(position: Int, activityId: String) {
        Logger.logVerbose(TAG, "Handling favourite icon click.")
        // An unknown connectivity value (null) counts as connected.
        if (connectivityBehaviour.connected.value ?: true) {
            // Elvis binds tighter than ==, so a null spotlight compares as an empty string.
            if (currentSpotlightId.value ?: "" == activityId) {
                deselectFavourite()
            } else if (currentSpotlightId.value.isNullOrEmpty()) {
                startSpotlight(activityId)
            } else {
                switchSpotlight(activityId)
            }
        } else {
            // When offline, no spotlight changes; the tapped position is reported through a
            // ResultOutcome instead.
            updateFavouritesState(
                currentFavouritesState.copy(
                    resultOutcome = FavouriteOutcome.ResultOutcome(position, true)
                )
            )
        }
    }

    /**
     * Requests the removal only when connected and the id is non-empty; in any other case it
     * dispatches NoNetworkAction.
     */
    private fun updateFavourite(activityId: String) {
        val isConnected = connectivityBehaviour.connected.value ?: true

        if (isConnected && activityId.isNotEmpty()) {
            favouritesManager.updateFavourite(productId, activityId, true)
                .subscribe(
                    {
                        Logger.logVerbose(TAG, "Successfully updated the favourite $activityId.")
                        eventBus.bindComponent(FavouriteRemoved(voucherId, activityId, AnalyticsScreen.FAVOURITES))
                        // The current activities value is filtered at callback time; postValue
                        // queues the update for the main thread.
                        val list = mutableListOf<BoxActivity>()
                        activities.value?.forEach {
                            if (activityId != it.id) {
                                list.add(it)
                            }
                        }
                        activities.postValue(list.toTypedArray())
                        updateFavouritesState(currentFavouritesState.copy(resultOutcome = null, showSpinner = null))
                    },
                    { error ->
                        val errorMessage = "Something went wrong while updating the favourite $activityId. ${error.message}"
                        Logger.logErrorWithThrowable(TAG, errorMessage, error)

                        // On failure the id is taken out of spotlightIds, so the row returns since
                        // activities still holds it, and ErrorOutcome is shown.
                        val list2 = mutableListOf<String>()
                        spotlightIds.value?.forEach {
                            if (activityId != it) {
                                list2.add(it)
                            }
                        }
                        spotlightIds.value = list2
                        updateFavouritesState(currentFavouritesState.copy(resultOutcome = FavouriteOutcome.ErrorOutcome(), showSpinner = null))
                    }
                )
                    .addTo(disposables)
        } else {
            StoreDispatcher.dispatchAction(BoxesActions.NoNetworkAction)
        }
    }
}
