/*
 * Drives the splash screen: it decides whether an incoming deep link is acted on, reports push
 * notification tracking, and turns box or activity identifiers into navigation events.
 * checkDeepLink is the entry point. It takes the link passed to it or else the one given to the
 * constructor, routes to the subclass hooks onDeepLinkReceived or onNoDeepLink, and then records
 * analytics. goToBox and goToActivityDetails load data through the box and activity services and
 * then emit a screen event on eventEmitter. On failure they fall back to the homepage with a short
 * message. The subscriptions for these loads are added to disposables, and wasAnimated combines
 * the loading and animation flags.
 */
package com.norvino.smartboxbeneficiary.splash

import android.app.Application
import android.os.Bundle
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.util.extensions.toDateString
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.services.activities.ActivityRepository
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.services.remote.RemoteTextFetcher
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.DeepLinkInfo
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.action.PushNotificationEvents
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.NavigationHelper
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.util.zipLatest
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.hasActiveSession
import com.norvino.smartboxbeneficiary.util.isBookable
import com.norvino.smartboxbeneficiary.util.isDeepLinkFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.util.isLoggedIn
import com.norvino.smartboxbeneficiary.util.isPayable
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import java.net.URL

abstract class BaseSplashScreenViewModel(
    application: Application,
    protected val deepLinkInfo: DeepLinkInfo?
) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * Resolved lazily through the application's Koin container, so the analytics manager is looked
     * up only when checkDeepLink first tracks an event.
     */
    private val tracker: AnalyticsManager by getApplication<Application>().getKoin().inject()
    protected val loadingState = ConnectivityBehaviour()

    private val animatedFlag = MutableLiveData<Boolean>()
    /**
     * True only when both the loading flag and the animation flag are true; for example connected
     * true with animatedFlag still false yields false until markAnimated runs.
     */
    val wasAnimated = Transformations.map(zipLatest(loadingVisible, animatedFlag), WasAnimatedMapper)

    protected val messageData = MutableLiveData<String>()

    /**
     * Both services are fetched from Koin when the view model is constructed, unlike the lazily
     * injected tracker.
     */
    private val voucherManager: BoxService = NorvinoApplication.instance.get()
    private val activityManager: ActivityRepository = NorvinoApplication.instance.get()

    val navigationLiveData = MutableLiveData<String>()

    init {
        // Seeds the animation flag with false so wasAnimated reports false until markAnimated sets
        // it to true.
        animatedFlag.value = false
    }

    open fun onStart() {

    }

    open fun onStop() {

    }

    /**
     * Called by checkDeepLink when there is no link or the link's conditions are not met;
     * subclasses must supply this fallback.
     */
    abstract fun onNoDeepLink()

    open fun onDeepLinkReceived(it: DeepLinkInfo) { }

    open fun onSetup() {

    }

    val loadingVisible: LiveData<Boolean> get() = loadingState.connected.distinctUntilChanged()

    val message: LiveData<String> get() = messageData

    override fun saveInstanceState(bundle: Bundle?) { }

    override fun restoreInstanceState(bundle: Bundle?) { }

    override fun checkAppReady(newState: NorvinoState) { }

    /**
     * Example: called with no argument while the constructor held a link, the constructor link is
     * used. If the user is logged in, has no active session and the remote deep link toggle is on,
     * onDeepLinkReceived gets it; otherwise onNoDeepLink runs.
     */
    fun checkDeepLink(info: DeepLinkInfo? = null ) {
        (info ?: deepLinkInfo)?.let { deepLinkInfo ->
            val state = currentState ?: AppStoreProvider.store.state
            if (!state.hasActiveSession() && state.isLoggedIn()
                && RemoteConfiguration.isDeepLinkFeatureToggleEnabled()
            ) {
                onDeepLinkReceived(deepLinkInfo)
            } else {
                onNoDeepLink()
            }
        } ?: onNoDeepLink()

        val info = info ?: deepLinkInfo
        // Runs after the routing decision in every case; with no link the type and traffic data
        // are null.
        tracker.bindComponent(PushNotificationEvents(info?.type, info?.notification?.trafficData))

        sendCheetahAnalytics(info?.notification?.url)
    }

    /**
     * Fetches the notification's URL only to report the open: the response body is ignored and
     * only success or failure is logged. A null URL logs and sends nothing.
     */
    private fun sendCheetahAnalytics(url: String?) {
        url?.let {
            RemoteTextFetcher.fetchText(URL(it)).subscribe(
                { Logger.logVerbose(TAG, "Sent cheetah analytics request. Url: $url") },
                { Logger.logDebug(TAG, "Error receiving response from cheetah analytics. Url: $url") }
            )
        } ?: Logger.logDebug(TAG, "Error sending request for cheetah analytics: the url is null.")
    }

    private fun openBoxDetails(box: Box) {
        Logger.logWarning(TAG, "Open BoxDetails")
        // Passes whether the current state has an active session, so the box navigation can differ
        // on it.
        NavigationHelper.navigateToBox(eventEmitter, box, currentState.hasActiveSession())
    }

    private fun goToInvalidActivity() {
        openHomepage("Invalid activity")
    }

    companion object {
        private const val TAG = "BaseSplashScreenViewModel"
    }

    protected fun openActivityDetails(box: Box, activity: BoxActivity) {
        Logger.logWarning(TAG, "Open ActivityDetails")
        // The box is stored as the current box before the screen event, so the store already holds
        // it when navigation is emitted.
        StoreDispatcher.dispatchAction(BoxesActions.UpdateCurrentBox(box))
        // Targets the upsell details identified by voucher, product and activity id, with the box
        // date as a string when present and shouldPop set.
        eventEmitter.setScreenEvent(
                NavigationDestination.Upsell(
                        UpsellActivityDetailsParameters(
                                FullActivityId(
                                        box.voucherId,
                                        box.productId,
                                        activity.id
                                ),
                                box.date?.toDateString(),
                                shouldPop = true
                        )
                )
        )
    }

    protected fun openBoxUpcoming(box: Box) {
        Logger.logWarning(TAG, "Open BoxUpcoming")
        StoreDispatcher.dispatchAction(BoxesActions.UpdateCurrentBox(box))
        eventEmitter.setScreenEvent(NavigationDestination.VoucherCode(box.voucherId))
    }

    protected fun openHomepage(message: String? = null ) {
        Logger.logWarning(TAG, "Go To Homepage")
        // The optional message travels as the destination's secondaryId; the invalid box and
        // invalid activity paths pass a short label here.
        eventEmitter.setScreenEvent(NavigationDestination.NamedPair(secondaryId = message))
    }

    protected fun openInvalidBox() {
        openHomepage("Invalid box")
    }

    open fun goToActivityDetails(voucherId: String, activityId: String) {
        Logger.logWarning(TAG, "Go To ActivityDetails")

        // Loads the box, then the activity within it, pairing both so the subscriber gets them
        // together; work runs on IO and results arrive on main. A failure in either load sends the
        // user to the homepage with an invalid-activity message.
        voucherManager.retrieveBox(voucherId)
                .flatMapObservable {
                    Logger.logWarning(TAG, "goToActivityDetails($it)")
                    activityManager.retrieveActivity(it, activityId).map { activity -> Pair(it, activity) }
                }
                .subscribeOnIO()
                .observeOnMain()
                .subscribe(
                        { (box, activity) ->
                            Logger.logWarning(TAG, "ActivityDetails(${box.voucherId})(${activity.id})")
                            openActivityDetails(box, activity)
                        },
                        { error ->
                            Logger.logWarningWithThrowable(TAG, "There was a problem going to box upcoming, going to homescreen instead", error)
                            goToInvalidActivity()
                        }
                )
                .addTo(disposables)
    }

    open fun goToBox(voucherId: String) {
        // No threading operators are applied here, unlike goToActivityDetails, so the result is
        // handled on whatever scheduler retrieveBox delivers on.
        voucherManager.retrieveBox(voucherId).subscribe(
                { voucher ->
                    when {
                        // Bookable is checked first, so a box that is both bookable and payable
                        // opens the voucher code screen rather than box details.
                        voucher.isBookable -> {
                            openBoxUpcoming(voucher)
                        }
                        voucher.isPayable -> {
                            openBoxDetails(voucher)
                        }
                        else -> {
                            Logger.logWarning(TAG, "Box is neither active(${voucher.isPayable}) or upcoming(${voucher.isBookable}))")
                            openInvalidBox()
                        }
                    }
                },
                { error ->
                    Logger.logWarningWithThrowable(
                            TAG,
                            "There was an error in goToBox($voucherId)",
                            error
                    )
                    openInvalidBox()
                }
        ).addTo(disposables)
    }

    object WasAnimatedMapper : Function<Pair<Boolean, Boolean>, Boolean> {
        /**
         * A null pair maps to null; otherwise the result is the logical AND, e.g. (true, true)
         * gives true and (true, false) gives false.
         */
        override fun apply(zipped: Pair<Boolean, Boolean>?): Boolean? = zipped?.let {
            return@let it.first && it.second
        }
    }

    /**
     * Sets the LiveData value directly, so this must be called on the main thread.
     */
    fun markAnimated() {
        animatedFlag.value = true
    }

    /**
     * Subclasses write this; observers see it only through the read-only detailsLiveData.
     */
    protected val detailsMutable: MutableLiveData<Boolean> = MutableLiveData()
    val detailsLiveData: LiveData<Boolean> get() = detailsMutable
}
