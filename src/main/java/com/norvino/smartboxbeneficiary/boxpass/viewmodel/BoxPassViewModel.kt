/*
 * Backs the box pass screen: the store hands each new NorvinoState to updateState, which copies
 * the current box into currentBoxSource for getCurrentBox and for the share event.
 * bindBoxPassEvents merges the view's click streams, tags each with an integer, throttles them,
 * and then toggles the flip, fires the close trigger, shares the box or emits the self-redeem
 * event. The merge handler and the flipTrigger mediator share the flipped flag in _isCardFlipped.
 * When connectivity changes, the store is asked to refresh the box for voucherId, and location
 * permission results go to analytics and to the store.
 */
package com.norvino.smartboxbeneficiary.boxpass.viewmodel

import android.app.Application
import android.location.Location
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.state.actions.NavigationContainerActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.action.LocationServicesAcceptance
import com.norvino.smartboxbeneficiary.system.tracking.action.LocationServicesRejection
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.livedata.LiveDataUtils
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.util.isCurrentBoxUpdated
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination.Transition
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class BoxPassViewModel(
    application: Application,
    currentVoucherId: String
) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * The analytics manager is resolved from Koin on first access through dispatcher, not at
     * construction.
     */
    private val dispatcherLazy = NorvinoApplication.instance.inject<AnalyticsManager>()
    private val dispatcher get() = dispatcherLazy.value

    /**
     * Kept so connectivityEvents, which runs after construction, can refresh the same box.
     */
    val voucherId = currentVoucherId

    // Public interface to encapsulate momentary animations without exposing SingleLiveEvents
    private val _isCardFlipped = MutableLiveData<Boolean>()
    val isCardFlipped: LiveData<Boolean> get() = _isCardFlipped
    /**
     * Set only by the share click, with the box held at that moment.
     */
    private val _boxData = SingleLiveEvent<Box>()
    val boxData: LiveData<Box> get() = _boxData

    // Event broadcasters
    private val cardFlipEvent = SingleLiveEvent<Unit>()

    // Mediator instances
    private val _flipTrigger = MediatorLiveData<Unit>()
    /**
     * MediatorLiveData only runs its sources while it has an active observer, so a close click
     * does nothing unless flipTrigger is observed.
     */
    val flipTrigger: LiveData<Unit> get() = _flipTrigger

    // State exposure
    private val currentBoxSource = MutableLiveData<Box>()

    // Behaviours
    private val connectivityObserver = ConnectivityBehaviour()

    private val _navigationEvents = MutableLiveData<BoxPassEvent>()
    val navigationEvents: LiveData<BoxPassEvent> get() = _navigationEvents
    override fun saveInstanceState(bundle: Bundle?) = Unit

    override fun restoreInstanceState(bundle: Bundle?) = Unit

    init {

        // Flip trigger that also checks for back flipping or reverse flipping
        _flipTrigger.addSource(cardFlipEvent) {
            // A close click on a flipped card flips it back first; only an unflipped card emits
            // the Transition screen event.
            if (_isCardFlipped.value == true) {
                toggleCardFlipped()
            } else {
                eventEmitter.setScreenEvent(Transition())
            }
        }
        addBehaviour(connectivityObserver)
        // Reads connectivity once at construction, and only a true value triggers the refresh, so
        // forceRefresh is always true here; a null or false value skips it.
        connectivityObserver
            .connected
            .value
            ?.takeIf { it }
            ?.let { hasConnectivity ->
                AppStoreProvider.getStore().state.isCurrentBoxUpdated(currentVoucherId, forceRefresh = hasConnectivity)
            }
    }

    /**
     * Each distinct non-null connectivity value, true or false, asks the store whether the box for
     * voucherId is updated; null is skipped. This happens only while the result is observed.
     */
    val connectivityEvents: LiveData<Unit> = Transformations.map(
        connectivityObserver
            .connected
            .distinctUntilChanged()
    ) { connected ->
        connected?.let { AppStoreProvider.getStore().state.isCurrentBoxUpdated(voucherId) }

        Unit
    }

    fun getCurrentBox(): LiveData<Box> {
        return currentBoxSource.distinctUntilChanged()
    }

    fun isConnected() =
        connectivityObserver
            .connected
            .distinctUntilChanged()

    /**
     * A null flag counts as false, so the first toggle sets true.
     */
    private fun toggleCardFlipped() {
        _isCardFlipped.value = !(_isCardFlipped.value ?: false)
    }

    /**
     * The box is copied before the base class handles the state, so currentBoxSource is already
     * current when super.updateState runs.
     */
    override fun updateState(newState: NorvinoState) {
        // Need to extract a specific box state based on the id passed into the scene enter
        // However, we need the state to live globally to update correctly when notified
        // of a new state being issued by the store
        applyState(newState)
        super.updateState(newState)
    }

    private fun applyState(state: NorvinoState) {
        // getCurrentBox can return null, and then null is stored and the log line shows nulls.
        val currentBox = state.boxes.getCurrentBox()
        Logger.logWarning(
            TAG,
            "updateState ${currentBox?.voucherId} - ${currentBox?.name}: ${currentBox?.filter?.name},${currentBox?.date} -> ${currentBox?.totalExperienceCount}"
        )

        currentBoxSource.value = currentBox
    }

    private fun dispatchLocation(location: Location) =
        StoreDispatcher.dispatchAction(NavigationContainerActions.SetData(location))

    /**
     * The location is fetched on the io scheduler and delivered on the main thread; success
     * dispatches SetData to the store and an error is only logged. The subscription is added to
     * disposables.
     */
    fun updateLocation(locationSingle: Single<Location>) {
        Logger.logVerbose(TAG, "Location permission granted")
        dispatcher.bindComponent(LocationServicesAcceptance)
        locationSingle
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                LocationErrorHandler::logLocationError,
                ::dispatchLocation
            )
            .addTo(disposables)
    }

    fun onLocationRejected() {
        Logger.logVerbose(TAG, "Location permission rejected")
        dispatcher.bindComponent(LocationServicesRejection)
        // A rejected permission sends the screen to the Help destination.
        eventEmitter.setScreenEvent(NavigationDestination.Help)
    }


    private object LocationErrorHandler {
        fun logLocationError(it: Throwable) = Logger.logDebug(
            TAG,
            "Location permission granted -> getLocation : An error has occured"
        )
    }


    /**
     * Same path as a close click: goes through flipTrigger, not the flip toggle.
     */
    fun triggerCardFlip() {
        cardFlipEvent.call()
    }

    /**
     * Each mapper tags its click stream with the integer that the handler in bindBoxPassEvents
     * matches on.
     */
    private object CloseClickMapper : Function<Unit, Int> {
        override fun apply(it: Unit): Int {
            return 1
        }
    }


    private object FlipClickMapper : Function<Unit, Int> {
        override fun apply(it: Unit): Int {
            return 3
        }
    }

    private object BackFlipClickMapper : Function<Unit, Int> {
        override fun apply(it: Unit): Int {
            return 4
        }
    }


    private object ShareClickMapper : Function<Unit, Int> {
        override fun apply(it: Unit): Int {
            return 5
        }
    }

    private object SelfRedeemClickMapper : Function<Unit, Int> {
        override fun apply(it: Unit): Int {
            return 6
        }
    }

    /**
     * Under RxJava an error ends the merged subscription, so after this message none of the clicks
     * are handled again.
     */
    private object ErrorLogger : Consumer<Throwable?> {
        override fun accept(t: Throwable?) {
            Logger.logWarning(
                TAG,
                "There was an error in the merge of boxPassCloseClick, boxPassMissingInfoUpdateClick, boxPassFlipClick, boxPassBackFlipClick, boxPassShareClick"
            )
        }
    }

    fun bindBoxPassEvents(
        boxPassCloseClick: Observable<Unit>,
        boxPassFlipClick: Observable<Unit>,
        boxPassBackFlipClick: Observable<Unit>,
        boxPassShareClick: Observable<Unit>,
        boxPassSelfRedeemClick: Observable<Unit>
    ) {
        val sources = listOf(
            boxPassCloseClick
                .map(CloseClickMapper),
            boxPassFlipClick
                .map(FlipClickMapper),
            boxPassBackFlipClick
                .map(BackFlipClickMapper),
            boxPassShareClick
                .map(ShareClickMapper),
            boxPassSelfRedeemClick
                .map(SelfRedeemClickMapper)
        )
        // All five streams share one throttle2 stage, so clicks on different buttons are throttled
        // together rather than per button.
        Observable.merge(sources)
            .throttle2()
            .subscribe(
                {
                    when (it) {
                        // Close reuses the flip trigger: for example, if the card is flipped, the
                        // tag 1 flips it back rather than leaving the screen.
                        1 -> {
                            cardFlipEvent.call()
                        }
                        // Flip and back-flip both just invert the flag, so a back-flip on an
                        // unflipped card flips it.
                        3, 4 -> {
                            toggleCardFlipped()
                        }
                        5 -> {
                            // Pushes the box currently held, which may be null before the first
                            // state arrives.
                            LiveDataUtils.update(_boxData, currentBoxSource.value)
                        }
                        6 -> {
                            // Uses a plain MutableLiveData, so a new observer receives the last
                            // SelfRedeemEvent again.
                            _navigationEvents.value = SelfRedeemEvent
                        }
                    }
                },
                ErrorLogger
            )
            .addTo(disposables)
    }

    companion object {
        private const val TAG = "BoxPassViewModel"
    }

}
