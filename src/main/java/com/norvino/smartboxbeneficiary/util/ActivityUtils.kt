/*
 * Clears voucher activity state in two places: in the store through dispatched BoxesActions, and
 * in the ActivityDataSource fetched from Koin. It also has small helpers for thread checks and
 * elapsed time.
 */
package com.norvino.smartboxbeneficiary.util

import android.os.Looper
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import org.koin.android.ext.android.getKoin
import java.util.concurrent.TimeUnit

internal fun clearVoucherActivities(voucherId: String) {
    StoreDispatcher.dispatchAction(BoxesActions.ClearActivities(voucherId))

    (NorvinoApplication.getInstance().getKoin().get<ActivityDataSource>())
        .clearActivities(voucherId)
}

internal fun clearCurrentActivity(
    currentState: NorvinoState = AppStoreProvider.getStore().state) {
    // Dispatches only when a current activity exists, so nothing reaches the store when there is
    // nothing to clear.
    if (currentState.boxes.hasCurrentActivity()) {
        StoreDispatcher.dispatchAction(BoxesActions.ClearCurrentActivity)
    }
}

internal fun clearCurrentSearchAndActivities(voucherId: String) {
    StoreDispatcher.dispatchAction(BoxesActions.ClearCurrentSearchAndActivities(voucherId))

    (NorvinoApplication.getInstance().getKoin().get<ActivityDataSource>())
        .clearActivities(voucherId)
}

/**
 * True only when called on the Android main thread.
 */
internal fun isMainThread() = Looper.getMainLooper().thread == Thread.currentThread()

/**
 * Subtracts since from the current wall-clock milliseconds, reads the difference in sourceUnit,
 * and converts it with truncation. For example, a difference of 2500 with outputUnit SECONDS gives
 * 2.
 */
internal fun elapsedSince(
    since: Long,
    sourceUnit: TimeUnit = TimeUnit.MILLISECONDS,
    outputUnit: TimeUnit = TimeUnit.MILLISECONDS
) = outputUnit.convert(System.currentTimeMillis() - since, sourceUnit)
