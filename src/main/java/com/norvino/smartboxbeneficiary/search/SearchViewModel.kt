/*
 * Backs a search screen that lists either place predictions or the current box's recent searches,
 * and turns a picked entry or a submitted query into a NewSearchEvent on navigationEvents. Typed
 * text flows through observeTextChanges into predictiveSearchResults, while store states arriving
 * in updateState fill selectedBox and recentSearches. searchResults and searchTermText are derived
 * from those LiveData fields. List clicks come back through observeViewEvents and are resolved by
 * position against the same source lists. The Rx subscriptions made in the observe methods and in
 * doPredictiveSearch are added to disposables.
 */
package com.norvino.smartboxbeneficiary.search

import android.app.Application
import android.location.Location
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.search.holder.ClearSearchClickAction
import com.norvino.smartboxbeneficiary.search.holder.FilterClickAction
import com.norvino.smartboxbeneficiary.search.holder.PlaceClickAction
import com.norvino.smartboxbeneficiary.search.model.FooterInfo
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.models.places.NorvinoAutoCompletePrediction
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.PlacesManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.actions.SearchAttemptAction
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.system.utilities.TimeConverter
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.distinctUntilChangedBy
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.getMinimumRadiusPredictiveSearch
import com.norvino.smartboxbeneficiary.util.isPredictiveSearchToggleEnabled
import com.norvino.smartboxbeneficiary.util.model.LocationConverter
import com.norvino.smartboxbeneficiary.booking.util.displayName
import com.norvino.smartboxbeneficiary.booking.util.hasFullLocation
import com.norvino.smartboxbeneficiary.booking.util.hasName
import com.norvino.smartboxbeneficiary.util.zipAny
import com.norvino.smartboxbeneficiary.util.zipLatest
import com.norvino.smartboxbeneficiary.views.base.models.info.FilterInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.PredictiveSearchInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.PreviousPredictiveSearchInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.SearchInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.search.model.SearchActivityParameters
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.getKoin
import java.util.Locale
import java.util.concurrent.TimeUnit

class SearchViewModel(application: Application,
                      private val searchParameters: SearchActivityParameters)
    : BaseNorvinoBehaviourViewModel(application) {

    /**
     * Created as soon as the view model is built; the same client serves both the prediction
     * lookups and the place fetches.
     */
    private val placesClient: PlacesClient = PlacesManager.getClient(application)
    /**
     * Koin's inject returns a lazy delegate, so the service is resolved on first use, here only
     * inside ensureCurrentBox.
     */
    private val boxService: BoxService by getApplication<Application>().getKoin().inject()
    private val actionBus: AnalyticsManager by getApplication<Application>().getKoin().inject()

    private val navigationEvents = MutableLiveData<SearchEvent>()
    private val selectedBox = MutableLiveData<Box?>()
    private val searchTerm = MutableLiveData<String?>()
    private val recentSearches = MutableLiveData<List<IndexedInfo>?>()
    private val predictiveSearchResults = MutableLiveData<List<PredictiveSearchInfo>>()
    private val hasSearchText = MutableLiveData<Boolean>()

    /**
     * An explicit searchTerm always wins. Otherwise a filter with a full location shows its name
     * and any other filter shows its text, so a picked place appears under its name rather than
     * its raw query.
     */
    private val searchTermText = Transformations.map(zipAny(selectedBox.distinctUntilChangedBy { box -> box?.filter }, searchTerm)) { (box, searchTerm) ->
                searchTerm ?: if (box?.filter.hasFullLocation) {
                    box?.filter?.name
                } else {
                    box?.filter?.text
                }
            }

    /**
     * Predictions replace recent searches entirely when the list is non-empty and the feature is
     * enabled. Otherwise recents get a footer, so 2 recents and 0 predictions give 3 rows with the
     * footer last. Because each branch keeps its source order, a row's position also indexes
     * predictiveSearchResults or recentSearches.
     */
    private val searchResults = Transformations.map(zipLatest(recentSearches, predictiveSearchResults)) { (recent, predictive) ->
                val data = recent.orEmpty()
                when {
                    predictive.isNotEmpty() && isSearchEnabled() -> ArrayList<IndexedInfo>().apply {
                        addAll(predictive)
                    }
                    data.isNotEmpty() -> {
                        ArrayList<IndexedInfo>().apply {
                            addAll(data)
                            this.add(FooterInfo(R.string.clear_recent_search))
                        }
                    }
                    else -> emptyList<IndexedInfo>()
                }
            }

    private val connectivity = ConnectivityBehaviour()

    init {
        // Registered before any other work so the connectivity value read in updateCurrentBoxState
        // comes from this behaviour.
        addBehaviour(connectivity)
        // searchTerm is only set here in this class, so the term passed by the caller keeps
        // overriding the box filter in searchTermText.
        searchTerm.value = searchParameters.searchTerm
    }

    fun resetSearch() {
        emitDefaultEvent()
    }

    fun observeTextChanges(textChangeEvent: Observable<TextViewTextChangeEvent>) {
        // Upper-cased once and shared by both subscriptions below, so the blank check and the
        // prediction query see the same text.
        val upperCaseText = textChangeEvent.map {
            it.text().toString().uppercase(Locale.getDefault())
        }
        upperCaseText.subscribe({ searchOnText ->
            hasSearchText.value = !searchOnText.isNullOrBlank()
        }, {
            Logger.logDebugWithThrowable("SearchViewModel", "updateRecentSearches", it)
        }).addTo(disposables)

        // Texts under 3 characters become empty, so for example "PA" clears the predictions
        // instead of querying. debounce waits 500 ms after the last keystroke before anything is
        // sent.
        upperCaseText.map { text ->
            if (text.length < 3) {
                ""
            } else {
                text
            }
        }.debounce(500, TimeUnit.MILLISECONDS)
                .switchMap { predictiveSearch ->
                    if (predictiveSearch.isBlank()  || isSearchEnabled().not()) {
                        Observable.just(emptyList<NorvinoAutoCompletePrediction>())
                    } else {
                        PlacesManager.findPredictions(placesClient, predictiveSearch).toObservable()
                                .onErrorReturn {
                                    Logger.logDebugWithThrowable("SearchViewModel",
                                            "There was an error in predictive filter", it)
                                    emptyList()
                                }
                    }
                }
                .map { list ->
                    list.map {
                            PredictiveSearchInfo(it)
                        }
                }
                .subscribe({ list ->
                    Logger.logWarning("SearchViewModel", "Received List -> $list")
                    // postValue is needed because RxJava's time-based debounce emits on the
                    // computation scheduler, not the main thread.
                    predictiveSearchResults.postValue(list)
                }, {
                    Logger.logDebugWithThrowable("SearchViewModel",
                            "There was an error in predictive filter", it)
                }).addTo(disposables)
    }

    fun getNavigationEvents(): MutableLiveData<SearchEvent> {
        return navigationEvents
    }

    fun getHasSearchText(): LiveData<Boolean> {
        return hasSearchText
    }

    fun getConnectivityState(): LiveData<Boolean> {
        return connectivity.connected.distinctUntilChanged()
    }

    fun getHasPredictiveResults(): LiveData<Boolean> {
        // Builds a new mapped LiveData on each call. It reports any non-empty prediction list,
        // even when isSearchEnabled is false.
        return Transformations.map(predictiveSearchResults) {
            it.isNotEmpty()
        }
    }

    fun getSearchResults(): LiveData<List<IndexedInfo>> {
        return searchResults
    }

    fun getSearchTermText(): LiveData<String?> {
        return searchTermText
    }

    fun observeViewEvents(publishSubject: PublishSubject<PositionEvent>) {
        // Each action is resolved by its position, so the adapter positions must match the list
        // produced by searchResults.
        publishSubject.subscribe{
            when (it) {
                is ClearSearchClickAction -> {
                    clearRecentSearches()
                }
                is FilterClickAction -> {
                    // A position that is out of range or has no list yet returns null and does
                    // nothing; only FilterInfo rows start a search.
                    when (val item = findRecentSearch(it.position)) {
                        is FilterInfo -> selectFilter(item.filter)
                    }
                }
                is PlaceClickAction -> {
                    val predictiveInfo = findPrediction(it.position)

                    predictiveInfo?.let { prediction ->
                        doPredictiveSearch(prediction.item)
                    }
                }
            }
        }.addTo(disposables)
    }

    fun observeEditorActions(editorActionEvents: Observable<TextViewEditorActionEvent>) {
        editorActionEvents.subscribe {
            // Only the search key acts. The whole text is used, with no 3-character minimum and no
            // debounce, and the filter carries text but no location.
            if (it.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                val view = it.view()
                val searchOnText = view.text.toString().uppercase(Locale.getDefault())
                selectFilter(FilterInformation(searchOnText))
            }
        }.addTo(disposables)
    }

    private fun isSearchEnabled() : Boolean {
        // Both the caller's flag and the remote toggle must be true; it is checked on every
        // keystroke and every result mapping, so a toggle change applies to the next evaluation.
        return searchParameters.isPredictiveSearchEnabled && RemoteConfiguration.isPredictiveSearchToggleEnabled()
    }

    private fun LatLng.distanceMeters(other: LatLng): Double {
        // Location.distanceBetween writes the distance in meters to index 0; a one-element array
        // is enough because bearings are only written when the array is longer.
        val results = FloatArray(1)
        Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, results)
        return results[0].toDouble()
    }

    private fun LatLng.midpoint(other: LatLng): LatLng {
        // Plain average of the coordinates, e.g. (10, 20) and (12, 24) give (11, 22).
        return LatLng((other.latitude + latitude) / 2, (other.longitude + longitude) / 2)
    }

    // A large viewport is searched from its center with a radius covering it; otherwise the place itself with the minimum radius.
    private fun createFilterInformation(item: NorvinoAutoCompletePrediction, place: Place): FilterInformation {
        val minimumRadius = RemoteConfiguration.getMinimumRadiusPredictiveSearch()
        val viewport = place.viewport
        return if (viewport != null) {
            val northeast = viewport.northeast
            val southwest = viewport.southwest
            val metricDistance = northeast.distanceMeters(southwest)
            // The viewport diagonal, converted with TimeConverter.toSeconds, is compared with
            // twice the configured minimum radius; only larger viewports take the center-based
            // branch.
            if (TimeConverter.toSeconds(metricDistance) > 2 * minimumRadius) {
                val middlePoint = northeast.midpoint(southwest)
                // latDiff shares the northeast latitude and the center longitude, so its distance
                // from the center is the north–south half extent; lngDiff gives the east–west half
                // extent.
                val latDiff = LatLng(northeast.latitude, middlePoint.longitude)
                val lngDiff = LatLng(middlePoint.latitude, northeast.longitude)
                // The larger half extent is taken so the radius reaches the farther edge, e.g.
                // halves of 3 km and 5 km give 5 km.
                val maxDistance = maxOf(middlePoint.distanceMeters(latDiff), middlePoint.distanceMeters(lngDiff))
                FilterInformation(name = item.name.toString(),
                        location = LocationConverter.toLocation(middlePoint),
                        distance = TimeConverter.toSeconds(maxDistance).toString())
            } else {
                FilterInformation(name = item.name.toString(),
                        location = place.latLng?.let { LocationConverter.toLocation(it) },
                        distance = minimumRadius.toString())
            }
        } else  {
            FilterInformation(name = item.name.toString(),
                    location = place.latLng?.let { LocationConverter.toLocation(it) },
                    distance = minimumRadius.toString())
        }
    }

    private fun doPredictiveSearch(item: NorvinoAutoCompletePrediction) {
        // Runs only after a prediction row is clicked. On failure the error is only logged, so no
        // navigation event is sent.
        PlacesManager.fetchPlace(placesClient, item.placeId)
            .subscribe({ place ->
                val information = createFilterInformation(item, place)
                Logger.logInfo("SearchViewModel", "doPredictiveSearch result($place)")
                // The true flag marks a search started from a prediction; selectFilter sends false
                // for typed or recent searches.
                actionBus.bindComponent(SearchAttemptAction(item.name.toString(), true))
                navigationEvents.value = NewSearchEvent(information)
            }, {
                Logger.logDebugWithThrowable("SearchViewModel", "there was an error in doPredictiveSearch", it)
            }).addTo(disposables)
    }

    private fun selectFilter(information: FilterInformation) {
        // A filter without a display name is still tracked, with an empty string as its label.
        val trackingEvent = SearchAttemptAction(information.displayName ?: "", false)
        actionBus.bindComponent(trackingEvent)

        navigationEvents.value = NewSearchEvent(information)
    }

    private fun clearRecentSearches() {
        // Only dispatches to the store; the list empties when a later state reaches
        // updateRecentSearchesState.
        StoreDispatcher.dispatchAction(BoxesActions.ClearRecentSearches(searchParameters.voucherId))
    }

    override fun restoreInstanceState(bundle: Bundle?) {
        // Nothing is saved or restored here; after recreation the state is rebuilt from
        // searchParameters and the next store update.
        Logger.logVerbose("SearchViewModel", "restoreInstanceState")
    }

    override fun saveInstanceState(bundle: Bundle?) {
        Logger.logVerbose("SearchViewModel", "saveInstanceState")
    }

    private fun findPrediction(position: Int): PredictiveSearchInfo? {
        // Returns null both when no predictions have arrived yet and when the position is past the
        // end.
        return predictiveSearchResults.value?.getOrNull(position)
    }

    private fun findRecentSearch(position: Int): IndexedInfo? {
        return recentSearches.value?.getOrNull(position)
    }

    override fun updateState(newState: NorvinoState) {
        Logger.logVerbose("SearchViewModel", "updateState")
        // Both updates read the same state. The recent searches come from getCurrentBox whatever
        // ensureCurrentBox decided.
        updateCurrentBoxState(newState)
        updateRecentSearchesState(newState)
        super.updateState(newState)
    }

    // Returns true only when the requested box is already the current one.
    private fun ensureCurrentBox(state: NorvinoState, voucherId: String, tag: String?, allowCache: Boolean): Boolean {
        // tag null turns off all logging in this method.
        val box = state.boxes.boxes[voucherId]


        return if (box == null) {
            // An empty store means boxes have not been loaded yet, so a local load is started and
            // a later state will retry the check.
            if (state.boxes.boxes.isEmpty()) {
                boxService.retrieveLocalBoxesInformation().subscribeBy(
                        onError = { if (tag != null) Logger.logInfoWithThrowable(tag, "Boxes retrieval failed.", it) },
                        onSuccess = { if (tag != null) Logger.logInfo(tag, "Boxes retrieval successfully completed. boxes($it)") }
                )
            } else {
                throw Exception("Box not found")
            }
            false
        } else if (state.boxes.currentVoucherId != voucherId) {
            if (tag != null) {
                Logger.logVerbose(tag, "UpdateCurrentBox box($box)")
            }
            StoreDispatcher.dispatchAction(BoxesActions.UpdateCurrentBox(box))
            false
        } else {
            true
        }
    }

    private fun updateCurrentBoxState(state: NorvinoState) {
        // Runs only when connectivity is known and true; a null value, not yet reported, skips the
        // update, as does being offline.
        connectivity.connected.value?.let { connected ->
            if (connected) {
                if (ensureCurrentBox(state, searchParameters.voucherId, "SearchViewModel", connected)) {
                    val box: Box? = state.boxes.getCurrentBox()
                    Logger.logWarning("SearchViewModel", "updateState ${box?.voucherId} - ${box?.name}: ${box?.filter?.text},${box?.date} -> ${box?.totalExperienceCount}")
                    // postValue lets updateState be called from any thread; searchTermText sees
                    // the new filter once the post is delivered.
                    selectedBox.postValue(box)
                }
            }
        }
    }

    private fun updateRecentSearchesState(state: NorvinoState) {
        Logger.logVerbose("SearchViewModel", state.boxes.getCurrentBox()?.recentSearches.toString())
        // A missing current box posts null, which searchResults treats as an empty list.
        recentSearches.postValue(state.boxes.getCurrentBox()?.recentSearches?.mapNotNull {
            when {
                // hasName is tested first, so a picked place (its name, location and radius) shows
                // under its name. Entries with neither are dropped.
                it.hasName -> PreviousPredictiveSearchInfo(it.name, it.location, it.distance)
                it.hasFullLocation -> PreviousPredictiveSearchInfo(it.name, it.location, it.distance)
                else -> null
            }

        })
    }

    companion object
}
