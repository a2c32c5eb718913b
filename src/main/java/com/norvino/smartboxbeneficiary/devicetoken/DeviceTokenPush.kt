/*
 * Handles push registration through PushInfo extension steps: fetch the Firebase token, subscribe
 * it with PushService, or drop a stored unsubscribe id through PushService. Each step returns a
 * modified copy of PushInfo. A failure carries the copy for that point inside a
 * DeviceTokenException, so the caller still gets that state. The two pending checks decide which
 * call is due. Subscribing needs a device token, so retrieveDeviceToken has to supply one before
 * subscribe is called.
 */
package com.norvino.smartboxbeneficiary.devicetoken

import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.norvino.smartboxbeneficiary.api.infrastructure.ClientException
import com.norvino.smartboxbeneficiary.services.DeviceTokenException
import com.norvino.smartboxbeneficiary.services.PushInfo
import com.norvino.smartboxbeneficiary.services.isLoggedIn
import com.norvino.smartboxbeneficiary.services.push.PushService
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.Single

fun PushInfo.retrieveDeviceToken(): Single<PushInfo> {
    val pushInfo = this
    return Single
        .create<PushInfo> { emitter ->
            val instanceId = FirebaseInstanceId.getInstance()

            // The Single never fails. A failed Firebase task is logged and emitted as a copy with
            // a null deviceToken, so callers must check the token rather than expect an error.
            instanceId.instanceId.addOnCompleteListener { task: Task<InstanceIdResult> ->

                val deviceToken: String? = if (!task.isSuccessful) {
                    val exception = task.exception ?: Exception("getInstanceId failed")
                    Logger.logErrorWithThrowable(
                        TAG,
                        "getInstanceId failed",
                        exception
                    )
                    null
                } else {
                    val token: String? = task.result?.token
                    Logger.logWarning(
                        "BaseNorvinoBehaviourViewModel",
                        "getInstanceId succeeded - token($token)"
                    )
                    token
                }

                emitter.onSuccess(pushInfo.copy(deviceToken = deviceToken))
            }

        }
}

fun PushInfo.subscribe(pushService: PushService): Single<PushInfo> {
    val pushInfo = this
    // requireNotNull throws IllegalArgumentException when this function is called, before any
    // Single exists. Callers therefore need a token first, which hasSubscribePending checks.
    val deviceToken = requireNotNull(this.deviceToken)
    return pushService
        .subscribe(deviceToken = deviceToken)
        .map { subscribeId ->
            Logger.logWarning(TAG, "Subscribe successful: $deviceToken -> $subscribeId")

            pushInfo.updateSubscribeId(deviceToken = deviceToken, subscribeId = subscribeId)
        }
        .onErrorResumeNext { throwable ->
            val updatedPushInfo = if (throwable is ClientException && throwable.statusCode == 401) {
                pushInfo.copy(loginTokenHashCode = null)
            } else {
                pushInfo
            }
            Logger.logWarningWithThrowable(TAG, "Subscribe failed: ${pushInfo.subscribeId}", throwable)
            Single.error(DeviceTokenException(pushInfo = updatedPushInfo, throwable = throwable))
        }
}

fun PushInfo.unsubscribe(pushService: PushService): Single<PushInfo> {
    val pushInfo = this
    return pushService
        .unsubscribe(unsubscriptionId = requireNotNull(this.unSubscribeId))
        .map {
            Logger.logWarning(TAG, "Unsubscribe successful: ${pushInfo.unSubscribeId}")

            pushInfo.clearUnSubscribe()
        }
        .onErrorResumeNext { throwable ->
            Logger.logWarningWithThrowable(TAG, "Unsubscribe failed: ${pushInfo.unSubscribeId}", throwable)
            Single.error(DeviceTokenException(pushInfo = pushInfo, throwable = throwable))
        }
}

fun PushInfo.hasSubscribePending(): Boolean {
    val isLoggedIn = this.isLoggedIn
    val isFeatureToggleEnabled = this.remoteConfigToggleState
    val areLocalNotificationsEnabled = this.localNotificationState
    // A null deviceToken, as retrieveDeviceToken emits after a Firebase failure, keeps this false,
    // so this check never leads to subscribe without a token.
    val hasSubscribePending = isFeatureToggleEnabled
            && areLocalNotificationsEnabled
            && isLoggedIn
            && deviceToken != null
            && subscribeId == null

    Logger.logWarning(
        TAG,
        "hasSubscribePending" +
                " isLoggedIn($isLoggedIn, ${loginTokenHashCode})" +
                " isFeatureToggleEnabled($isFeatureToggleEnabled)" +
                " areLocalNotificationsEnabled($localNotificationState)" +
                " deviceToken(${deviceToken})" +
                " subscribeID(${subscribeId})" +
                " hasSubscribePending($hasSubscribePending)"
    )

    return hasSubscribePending
}

fun PushInfo.hasUnsubscribePending(): Boolean {
    val isFeatureToggleEnabled = this.remoteConfigToggleState
    val areLocalNotificationsEnabled = this.localNotificationState
    // Unsubscribing is due when the remote toggle or local notifications are off while an
    // unSubscribeId is present. For example, toggle on, notifications off and an id present gives
    // true. With both on, the result is false whatever the id.
    val hasUnsubscribePending =
        !(isFeatureToggleEnabled && areLocalNotificationsEnabled)
                && unSubscribeId != null

    Logger.logWarning(
        TAG,
        "isFeatureToggleEnabled($isFeatureToggleEnabled)" +
                " areLocalNotificationsEnabled($localNotificationState)" +
                " subscribeID(${subscribeId})" +
                " hasUnsubscribePending($hasUnsubscribePending)"
    )

    return hasUnsubscribePending
}

fun PushInfo.clearUnSubscribe(): PushInfo {
    return copy(unSubscribeId = null)
}

// Only applies the subscribe id if the device token has not changed in the meantime
private fun PushInfo.updateSubscribeId(deviceToken: String?, subscribeId: String?): PushInfo{
    // When the tokens differ, this is returned as is and keeps its old subscribeId.
    return if (deviceToken == this.deviceToken) this.copy(subscribeId = subscribeId) else this
}

private const val TAG = "DeviceTokenPushService"
