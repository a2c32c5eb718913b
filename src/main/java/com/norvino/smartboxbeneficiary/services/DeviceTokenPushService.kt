package com.norvino.smartboxbeneficiary.services

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.devicetoken.hasSubscribePending
import com.norvino.smartboxbeneficiary.devicetoken.hasUnsubscribePending
import com.norvino.smartboxbeneficiary.devicetoken.subscribe
import com.norvino.smartboxbeneficiary.devicetoken.unsubscribe
import com.norvino.smartboxbeneficiary.services.push.PushService
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.util.isPushNotificationsFeatureToggleEnabled
import io.reactivex.Single
import org.koin.android.ext.android.get

/**
 * Keeps the push subscription in step with the device token: the PushInfo stored under the
 * "DeviceTokenPushService.*" keys gets the new token and what it rests on now (the session's login
 * token, Remote Config's push toggle, whether the device shows notifications), then a pending
 * subscribe or unsubscribe is sent and the outcome stored again.
 */
object DeviceTokenPushService {

    fun sendToken(context: Context, token: String) {
        val preferences = context.getSharedPreferences("DeviceTokenPushService", Context.MODE_PRIVATE)
        val pushInfo = fromPreferences(preferences).copy(
            deviceToken = token,
            loginTokenHashCode = AppStoreProvider.store.state.authentication.token?.token?.hashCode(),
            remoteConfigToggleState = RemoteConfiguration.isPushNotificationsFeatureToggleEnabled(),
            localNotificationState = NotificationManagerCompat.from(context).areNotificationsEnabled()
        )
        pushInfo.save(preferences)
        val pushService = NorvinoApplication.instance.get<PushService>()
        when {
            pushInfo.hasSubscribePending() -> pushInfo.subscribe(pushService)
            pushInfo.hasUnsubscribePending() -> pushInfo.unsubscribe(pushService)
            else -> Single.just(pushInfo)
        }
            .onErrorReturn { (it as? DeviceTokenException)?.pushInfo ?: pushInfo }
            .subscribe { updated -> updated.save(preferences) }
    }
}
