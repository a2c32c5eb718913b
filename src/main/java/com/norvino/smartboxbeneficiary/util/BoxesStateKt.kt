/*
 * Reads and updates the voucher-keyed box map in BoxesState and writes the resulting box list to
 * user storage. updatedBoxes merges incoming boxes into a sorted copy of the map and then, unless
 * persist is false, calls updateUserBoxesOnStorage, which keys the saved data by the account email
 * and locale.
 */
package com.norvino.smartboxbeneficiary.util

import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.box.UserData
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.BoxesState
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logVerbose
import java.util.SortedMap

fun BoxesState.getBox(voucherId: String): Box? = boxes[voucherId]

/**
 * Returns null when no voucher is current or when its id has no entry in boxes.
 */
fun BoxesState.getCurrentBox(): Box? = currentVoucherId?.let { getBox(it) }

fun BoxesState.hadNetworkError(): Boolean = resetOfflineBottomBarState

fun BoxesState.hasCurrentActivity(): Boolean = currentActivityId != null

fun BoxesState.hasCurrentBox(): Boolean = currentVoucherId != null

fun BoxesState.hasTempBox(): Boolean = tempBoxes.listOfBoxes.isNotEmpty()

fun List<Box>.updateUserBoxesOnStorage() {
    val boxes = this
    logVerbose("BoxesStateExt", "updateUserBoxesOnStorage")

    val userInfo = AuthenticationInfo.load()

    // A missing email becomes an empty string, both for the storage key and for the merge.
    UserData.saveUserDataForEmail(
        userInfo.email ?: "", LocaleManager.getLocaleKey(),
        UserData.mergeUserData(
            userInfo.email ?: "",
            boxes, (AppStoreProvider.getStore().state as NorvinoState).settings.getCurrentLanguage()
        )
    )

    logVerbose("BoxesStateExt", AppPreferences.preferences.getString(userInfo.email, "") ?: "")
}

fun BoxesState.updatedBoxes(
    vararg otherBoxes: Box,
    shouldOverwrite: Boolean = false,
    mergeFlags: Int = 0,
    persist: Boolean = true
): SortedMap<String, Box> {

    // With shouldOverwrite, only existing entries whose voucherId appears among otherBoxes are
    // kept. For example, boxes {A, B} with otherBoxes C gives {C}, and without the flag it gives
    // {A, B, C}.
    var updated = if (!shouldOverwrite) boxes else boxes.filter {
        otherBoxes.map { it.voucherId }.contains(it.key)
    }.toSortedMap()

    // A box whose voucherId is already present is merged into the stored one using mergeFlags;
    // otherwise it is inserted as is. A repeated voucherId merges into the result of its earlier
    // occurrence.
    otherBoxes.forEach { partialBox ->
        updated =
            (updated + (partialBox.voucherId to (updated[partialBox.voucherId]?.run {
                merge(
                    partialBox,
                    mergeFlags
                )
            } ?: partialBox))).toSortedMap()
    }

    // Storage is written only when persist is true.
    if (persist) updated.values.toList().updateUserBoxesOnStorage()

    return updated
}
