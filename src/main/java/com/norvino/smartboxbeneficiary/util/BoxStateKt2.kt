package com.norvino.smartboxbeneficiary.util

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.AuthenticationState
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import io.reactivex.rxkotlin.subscribeBy
import org.koin.android.ext.android.getKoin

/**
 * Picks the last temp box unless the registered box changed, then the current box; null when that
 * one is absent.
 */
internal fun NorvinoState.getRegisteredBoxOrTemp(): Box? {
    val registeredBoxChanged = hasRegisteredBoxChanged()
    return if(!registeredBoxChanged) {
        currentTempBox()
    } else {
        boxes.getCurrentBox()
    }.apply {
        Logger.logWarning(
            "NorvinoStateExt",
            "Using ${if(!registeredBoxChanged) "temp box" else "current box"} -> $this"
        )
    }
}

// Returns true only when the box of voucherId already is the current box
internal fun NorvinoState.isCurrentBoxUpdated(voucherId: String, tag: String? = "NorvinoStateExt", forceRefresh: Boolean? = null): Boolean {
    var currentBoxIsValid = false
    val box = boxes.boxes[voucherId]
    // Unknown voucherId throws if boxes are already loaded; with none loaded it starts a remote
    // fetch and returns false.
    if (box == null) {
        Logger.logVerbose("NorvinoStateExt", "UpdateCurrentBox currentBox == null")
        if (boxes.boxes.isNotEmpty()) {
            val errorMessage = "Box not found"
            throw Exception(errorMessage)
        }
        // Not awaited and the subscription is not kept; results are only logged, and only when tag
        // is non-null.
        NorvinoApplication.getInstance().getKoin().get<BoxService>()
            .retrieveRemoteBoxesInformation(hasInternet = forceRefresh)
            .subscribeBy(onError = { error ->
                tag?.let {
                    Logger.logInfoWithThrowable(
                        it,
                        "Boxes retrieval failed.",
                        error
                    )
                }
            }, onSuccess = { boxes ->
                tag?.let {
                    Logger.logInfo(
                        it,
                        "Boxes retrieval successfully completed. boxes($boxes)"
                    )
                }
            })
    } else if (boxes.currentVoucherId != voucherId) {
        Logger.logVerbose("NorvinoStateExt", "UpdateCurrentBox boxes.currentVoucherId != voucherId")
        tag?.let { Logger.logVerbose(it, "UpdateCurrentBox box($box)") }

        // Only dispatches the switch; this call still returns false.
        StoreDispatcher.dispatchAction(BoxesActions.UpdateCurrentBox(box))
    } else {
        currentBoxIsValid = true
    }
    return currentBoxIsValid
}

internal fun NorvinoState?.hasActiveSession(): Boolean = this?.authentication?.isRetailMode == true

internal fun NorvinoState?.isLoggedIn(): Boolean = this?.authentication?.status == AuthenticationState.AuthState.LOGGED_IN

/**
 * A null state or authentication counts as inactive.
 */
internal fun NorvinoState?.isSessionInactive(): Boolean = !hasActiveSession()

/**
 * With a null state, both isLoggedIn and isLoggedOut return false.
 */
internal fun NorvinoState?.isLoggedOut(): Boolean = this?.authentication?.status == AuthenticationState.AuthState.NOT_LOGGED_IN

private fun NorvinoState.hasRegisteredBoxChanged(): Boolean {
    // True only when a REGISTERED current box exists, the current temp box has no voucher or the
    // current one, and statuses differ.
    return boxes.hasCurrentBox() &&
            (currentTempBox()?.voucherId == null ||
                    currentTempBox()?.voucherId == boxes.currentVoucherId) &&
            currentTempBox()?.status != boxes.getCurrentBox()?.status &&
            boxes.getCurrentBox()?.status == Box.BoxStatus.REGISTERED
}

/**
 * The temporary box of the current voucher (the scanned one of a bundle, which the temporary list
 * holds first), else the last one added.
 */
private fun NorvinoState.currentTempBox(): Box? =
    boxes.tempBoxes.listOfBoxes.firstOrNull { it.voucherId == boxes.currentVoucherId } ?: boxes.tempBoxes.listOfBoxes.lastOrNull()

/**
 * The box the user is looking at, when one is chosen: a registered box, or else the temporary box
 * being entered (whose confirmation code is still to check).
 */
val NorvinoState.currentBox: Box? get() = boxes.getCurrentBox()
    ?: boxes.tempBoxes.listOfBoxes.firstOrNull { it.voucherId == boxes.currentVoucherId }
