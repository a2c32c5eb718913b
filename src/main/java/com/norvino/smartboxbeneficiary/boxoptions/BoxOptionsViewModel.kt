/*
 * Backs the box options screen by combining the current box, remote configuration updates and
 * connectivity into a list of actions, each hidden, shown disabled or enabled. The current box
 * arrives only through updateState, which posts it into currentBoxLive and so drives the
 * visibility pipeline behind options. The view binds its click streams and list-item events; each
 * click becomes analytics events and navigation events on the event emitter, and the subscriptions
 * are added to disposables.
 */
package com.norvino.smartboxbeneficiary.boxoptions

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.model.ActionItem
import com.norvino.smartboxbeneficiary.model.BoxOptionsInfo
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.system.tracking.actions.BoxPassClick
import com.norvino.smartboxbeneficiary.system.tracking.actions.ExchangeBoxRequestedAction
import com.norvino.smartboxbeneficiary.system.tracking.actions.FindExperienceClicked
import com.norvino.smartboxbeneficiary.system.tracking.event2.FavouritesActivityViewed
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.NavigationHelper
import com.norvino.smartboxbeneficiary.util.*
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull3
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import com.norvino.smartboxbeneficiary.views.base.boxoptions.BoxOptionsItemViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.webview.utils.ExchangeWebviewConfig
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewEndpointProvider
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.getKoin

class BoxOptionsViewModel(application: Application,
                          val currentVoucherId: String,
                          private val openBoxDirectly: Boolean,
                          private val boxId: String?,
                          private val currentScreenName: String) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * Resolved from Koin only on the first read of eventBus, not at construction.
     */
    private val lazyEventBus = getApplication<Application>().getKoin().inject<AnalyticsManager>()

    private val eventBus: AnalyticsManager get() = lazyEventBus.value

    /**
     * Stays null until the first updateState; postValue lets it be set off the main thread.
     */
    private val currentBoxLive = MutableLiveData<Box?>()

    companion object {
        enum class ButtonState { ENABLED, DISABLED, GONE }

        // Tags the merged click streams so one subscriber can tell pass clicks from close clicks
        // after throttling.
        private sealed class Action {
            object CloseClick : Action()
            object ViewPassClick : Action()
        }
    }

    private val connectivityViewModel = ConnectivityBehaviour()
    val connectivity
        get() = connectivityViewModel.connected

    init {
        addBehaviour(connectivityViewModel)
        // The refresh runs only if connectivity already holds true at construction; an unset or
        // false value skips it, and forceRefresh is therefore always true here.
        connectivityViewModel.connected.value?.let { hasConnectivity ->
            if (hasConnectivity) {
                AppStoreProvider.store.state.isCurrentBoxUpdated(currentVoucherId, forceRefresh = hasConnectivity)
            }
        }
    }

    /**
     * When any of box, configuration or connectivity is null, the result is a triple of nulls;
     * since null is not GONE, options then lists all three extra actions as disabled.
     */
    private val visibilityStates = Transformations.map(zipAny3(currentBoxLive, RemoteConfiguration.getUpdates(), connectivity.distinctUntilChanged())) { values ->
        values?.let {
            ifAllNotNull3(values.first, values.second, values.third) { box: Box, _: Unit, conn: Boolean ->

                RemoteConfiguration.run {
                    val findExperienceButtonState = computeVisibility(box, isFindExperiencesMoreOptionsFeatureToggleEnabled(), conn)

                    // Favourites needs three feature toggles, a non-stay box and a state that is
                    // not retail mode; a missing authentication counts as not retail.
                    val favouritesButtonState = computeVisibility(box, (isFavouritesMoreOptionsFeatureToggleEnabled() && isFavouriteFeatureEnabled() && AppStoreProvider.store.state?.authentication?.isRetailMode != true && box.isNonStay), conn)

                    // Exchange is offered only for a box that has a label and was rejected.
                    val exchangeButtonState = computeVisibility(box, (isExchangeMoreOptionsFeatureToggleEnabled() && box.hasLabel && box.isRejected), conn)

                    Triple(findExperienceButtonState, favouritesButtonState, exchangeButtonState)
                }
            } ?: Triple(null, null, null)
        }
    }

    // Rejected stay or mixed boxes hide the option unless native booking is on;
    // otherwise the option is only enabled for a usable box while online.
    private fun computeVisibility(box: Box, featureEnabled: Boolean, isOnline: Boolean): ButtonState {
        if (!featureEnabled) {
            return ButtonState.GONE
        }
        return if ((box.isStay || box.isMixed) && box.isRejected && !RemoteConfiguration.isNativeBookingFeatureToggleEnabled()) {
            ButtonState.GONE
        } else {
            // Example: an online box that is cancellable but otherwise usable gives DISABLED; the
            // same box while offline also gives DISABLED.
            if (box.isInactive() || box.isCancellable || box.isExpired() || box.isUnassigned || !isOnline) ButtonState.DISABLED else ButtonState.ENABLED
        }
    }

    private fun isEnabled(it: ButtonState?) = it == ButtonState.ENABLED

    /**
     * View pass is always first and always enabled; the other actions follow in a fixed order:
     * find, favourites, exchange.
     */
    val options: LiveData<List<BoxOptionsInfo>> = Transformations.map(visibilityStates) {

        val (findButtonState, favouritesButtonState, eBoxesButtonState) = it

        mutableListOf(BoxOptionsInfo(ActionItem.ViewPassAction, true)).apply {
            if (findButtonState != ButtonState.GONE) add(BoxOptionsInfo(ActionItem.FindExperienceAction, isEnabled(findButtonState)))
            if (favouritesButtonState != ButtonState.GONE) add(BoxOptionsInfo(ActionItem.FavouritesAction, isEnabled(favouritesButtonState)))
            if (eBoxesButtonState != ButtonState.GONE) add(BoxOptionsInfo(ActionItem.ExchangeAction, isEnabled(eBoxesButtonState)))
        }
    }

    fun getCurrentBoxLive(): LiveData<Box?> = currentBoxLive

    /**
     * Does nothing before the first state update has supplied a box.
     */
    private fun openBoxDetail() {
        val currentBox = getCurrentBoxLive().value ?: return
        NavigationHelper.navigateToBox(eventEmitter, currentBox, AppStoreProvider.store.state.hasActiveSession())
    }

    private fun handleOptionClick(option: ActionItem) {
        // Does the same as the pass click in bindClicks: it tracks the click and then opens the
        // voucher-only screen.
        if (option is ActionItem.ViewPassAction) {
            eventBus.bindComponent(BoxPassClick(boxId))
            eventEmitter.setScreenEvent(NavigationDestination.VoucherOnly(currentVoucherId))
        } else if (option is ActionItem.FindExperienceAction) {
            eventBus.bindComponent(FindExperienceClicked(boxId))
            // openBoxDirectly chooses between opening the box detail and closing this screen.
            if (openBoxDirectly) {
                openBoxDetail()
            } else {
                finishWithAnimation()
            }
        } else if (option is ActionItem.FavouritesAction) {
            // boxId is nullable, so when it is null the click is neither tracked nor navigated.
            ifAllNotNull2(currentVoucherId, boxId) { voucher: String, product: String ->
                eventBus.bindComponent(FavouritesActivityViewed(voucher, AnalyticsScreen.BOX_OPTIONS))
                eventEmitter.setScreenEvent(NavigationDestination.ProductVoucher(product, voucher))
            }
        } else if (option is ActionItem.ExchangeAction) {
            val box = currentBoxLive.value
            // A missing box or exchangeUrl makes this click a no-op.
            box?.exchangeUrl?.let { exchangeUrl ->
                val (endpointUrl, isExternal) = WebviewEndpointProvider.resolveEndpoint(WebviewEndpointProvider.Endpoint.EXCHANGE_ACTIVITY, exchangeUrl).let { it.url to it.external }
                val config = with(RemoteConfiguration) {
                    ExchangeWebviewConfig(endpointUrl, isExternal, 0, successUrlPath = getExchangeSuccessPath(), cancelUrlPath = getExchangeCancelPath())
                }

                // Navigation is emitted before the exchange request is tracked.
                eventEmitter.setScreenEvent(NavigationDestination.WebviewPage(config))
                eventBus.bindComponent(ExchangeBoxRequestedAction(boxId))
            }
        }
    }

    /**
     * Nothing is persisted; after recreation currentBoxLive is refilled only by later updateState
     * calls.
     */
    override fun saveInstanceState(outState: Bundle?) {
    }

    override fun restoreInstanceState(savedInstanceState: Bundle?) {
    }

    /**
     * Both streams share one throttle2 stage, so a pass click and a close click are rate-limited
     * together. Under Rx rules an error ends the merged subscription after it is logged, so later
     * clicks are ignored.
     */
    fun bindClicks(boxViewPassClick: Observable<Unit>, boxCloseClicks: Observable<Any>) {
        Observable.merge(
                boxViewPassClick.map { Action.ViewPassClick },
                boxCloseClicks.map { Action.CloseClick }
        ).throttle2().subscribe({ action ->

            if (action != null) {
                // Both Action cases are objects, so the is check and the equality check each match
                // their single instance.
                if (action is Action.ViewPassClick) {
                    eventBus.bindComponent(BoxPassClick(boxId))
                    eventEmitter.setScreenEvent(NavigationDestination.VoucherOnly(currentVoucherId))
                } else if (action == Action.CloseClick) {
                    finishWithAnimation()
                }
            }

        }, { throwable ->
            Logger.logVerboseWithThrowable("BoxOptionsViewModel", "bindClicks there was an error", throwable)
        }).addTo(disposables)
    }

    /**
     * Closes the screen with no enter animation and a slide-out exit.
     */
    fun finishWithAnimation() {
        eventEmitter.setScreenEvent(NavigationDestination.Transition(enterAnim = R.anim.do_nothing, exitAnim = R.anim.slide_out))
    }

    /**
     * Only item-click events are handled; other position events from the subject are ignored.
     */
    fun bindOptionEvents(subject: io.reactivex.subjects.PublishSubject<PositionEvent>) {
        subject.subscribe {
            if (it is BoxOptionsItemViewHolder.Factory.ItemClickEvent) {
                handleOptionClick(it.type)
            }
        }.addTo(disposables)
    }

    /**
     * Besides logging, this is the only place currentBoxLive is fed, so it must keep running on
     * every state update.
     */
    private fun logStateUpdate(newState: NorvinoState) {
        val currentBox = newState.boxes.getCurrentBox()
        Logger.logWarning("BoxOptionsViewModel", "updateState ${currentBox?.voucherId} - ${currentBox?.name}: ${currentBox?.filter?.name}," +
                "${currentBox?.date} -> ${currentBox?.totalExperienceCount}")
        currentBoxLive.postValue(currentBox)
    }

    override fun updateState(newState: NorvinoState) {
        // Posts the new box before the base class handles the same state.
        logStateUpdate(newState)
        super.updateState(newState)
    }
}
