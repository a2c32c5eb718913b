/*
 * Turns a DeepLinkInfo into a screen event. handleDeepLink picks a branch by link type. The box
 * and activity branches first load data through services resolved from Koin on the IO scheduler,
 * then act on the main thread. A bookable box becomes the store's current box and opens the
 * voucher code screen, and a payable one opens box details. Any other box, and any load error,
 * falls back to the homepage event with a short message. Subscriptions are added to the inherited
 * disposables.
 */
package com.norvino.smartboxbeneficiary.views.deeplink

import android.app.Application
import android.os.Bundle

import com.norvino.smartboxbeneficiary.util.extensions.toDateString
import com.norvino.smartboxbeneficiary.util.hasActiveSession
import com.norvino.smartboxbeneficiary.util.isBookable
import com.norvino.smartboxbeneficiary.util.isPayable
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activities.ActivityRepository
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.system.DeepLinkInfo
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.NavigationHelper
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination.NamedPair
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination.Upsell
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination.VoucherCode
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters

import io.reactivex.rxkotlin.addTo

import org.koin.android.ext.android.getKoin

class DeepLinkViewModel(application: Application, private var deepLinkInfo: DeepLinkInfo?) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * Koin instance from the application. Both services below are looked up lazily on first use,
     * so link types that load nothing never resolve them.
     */
    private val scope = getApplication<Application>().getKoin()
    private val voucherManager: BoxService by lazy {
        scope.get<BoxService>()
    }
    private val boxService: ActivityRepository by lazy {
        scope.get<ActivityRepository>()
    }

    /**
     * Empty: nothing, deepLinkInfo included, is written to or read from the bundle.
     */
    override fun saveInstanceState(bundle: Bundle?) {
    }

    override fun restoreInstanceState(bundle: Bundle?) {
    }

    fun handleDeepLink() {
        // A null deepLinkInfo emits nothing. BoxDetails and BoxUpcoming take the same path, so
        // goToBox chooses the screen from the loaded box's state, not from the link type.
        deepLinkInfo?.let {
            when (it) {
                is DeepLinkInfo.BringToFront -> emitDefaultEvent()
                is DeepLinkInfo.Homepage -> goToHomepageWithMessage()
                is DeepLinkInfo.BoxDetails -> goToBox(it.boxId)
                is DeepLinkInfo.BoxUpcoming -> goToBox(it.boxId)
                is DeepLinkInfo.ActivityDetails -> goToActivityDetails(it.boxId, it.activityId)
            }
        }
    }

    private fun goToActivityDetails(boxId: String, activityId: String) {
        // Loads the box, then switches to its activity stream and pairs each emitted activity with
        // the box so the subscriber gets both. A failure in either step goes to the error branch.
        voucherManager.retrieveBox(boxId)
                .flatMapObservable { box ->
                    Logger.logWarning("BaseNorvinoBehaviourViewModel", "goToActivityDetails($box)")
                    boxService.retrieveActivity(box, activityId)
                            .map { activity ->
                                Pair(box, activity)
                            }
                }
                .subscribeOnIO()
                .observeOnMain()
                .subscribe({ (box, activity) ->
                    Logger.logWarning("BaseNorvinoBehaviourViewModel", "goToActivityDetails(${box.voucherId})($activity)")
                    // Runs once for every activity the stream emits.
                    showActivityDetails(box, activity)
                }, { throwable ->
                    Logger.logWarningWithThrowable("BaseNorvinoBehaviourViewModel", "There was a problem going to box upcoming, going to homescreen instead", throwable)
                    // Either load failing sends the user to the homepage with an invalid-activity
                    // message.
                    goToHomepageWithMessage("Invalid activity")
                }).addTo(disposables)
    }

    private fun goToBox(boxId: String) {
        voucherManager
                .retrieveBox(boxId)
                .subscribeOnIO()
                .observeOnMain()
                .subscribe({ box ->
                    when {
                        // Bookable is checked first, so a box that is both bookable and payable
                        // opens the voucher code screen, not box details.
                        box.isBookable -> updateCurrentBox(box)
                        box.isPayable -> openBoxDetails(box)
                        else -> {
                            Logger.logWarning("BaseNorvinoBehaviourViewModel", "Box is neither active(${box.isPayable}) or upcoming(${box.isBookable}))")
                            goToHomepageWithMessage("Invalid box")
                        }
                    }

                }, { t ->
                    val message = "There was an error in goToBox($boxId)"
                    Logger.logWarningWithThrowable("BaseNorvinoBehaviourViewModel", message, t)
                    goToHomepageWithMessage("Invalid box")
                }).addTo(disposables)
    }

    /**
     * A Homepage link passes no message, so secondaryId is null. The failure paths pass a short
     * reason.
     */
    private fun goToHomepageWithMessage(message: String? = null) {
        eventEmitter.setScreenEvent(NamedPair(secondaryId = message))
    }

    private fun showActivityDetails(box: Box, activity: BoxActivity) {
        // Identifies the activity by the box's voucher and product ids plus the activity id. The
        // expiration date is the box date as a string, or null when the box has no date, and the
        // details are always marked redeemed.
        val id = FullActivityId(voucherId = box.voucherId, productId = box.productId, activityId = activity.id, )
        eventEmitter.postScreenEvent(
                Upsell(
                        UpsellActivityDetailsParameters(
                                fullActivityId = id,
                                expirationDate = box.date?.toDateString(),
                                isRedeemed = true
                        )
                )
        )
    }

    private fun openBoxDetails(box: Box) {
        Logger.logWarning("BaseNorvinoBehaviourViewModel", "Open BoxDetails")
        // Whether a session is active is read from the current state and passed to the navigation
        // helper with the box.
        NavigationHelper.navigateToBox(eventEmitter, box, currentState.hasActiveSession())
    }

    private fun updateCurrentBox(box: Box) {
        // The box is dispatched to the store as current before the voucher code event is set, so
        // the store update is issued before navigation is requested.
        StoreDispatcher.dispatchAction(BoxesActions.UpdateCurrentBox(box))
        eventEmitter.setScreenEvent(VoucherCode(box.voucherId))
    }
}
