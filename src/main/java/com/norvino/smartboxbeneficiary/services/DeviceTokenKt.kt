/*
 * Converts PushInfo to and from SharedPreferences and builds a PersistableBundle from it, with the
 * same key strings in every place, so a saved field reads back under its own key. A nullable login
 * hash is stored as 0, and a stored 0 is read back as null. The ready flag is neither written nor
 * read, so a loaded PushInfo always has ready set to false.
 */
package com.norvino.smartboxbeneficiary.services

import android.content.SharedPreferences
import android.os.PersistableBundle

/**
 * Each flag tests only whether its field is null.
 */
val PushInfo.hasDeviceToken: Boolean get() = deviceToken != null
val PushInfo.isLoggedIn: Boolean get() = loginTokenHashCode != null
val PushInfo.isSubscribed: Boolean get() = subscribeId != null

fun fromPreferences(sharedPreferences: SharedPreferences): PushInfo {
    return sharedPreferences.run {
        // This local helper lets each key string read its own value, giving null for a missing
        // key.
        fun String.getNullableString(): String? = getString(this, null)

        PushInfo(
            "DeviceTokenPushService.DEVICE_TOKEN".getNullableString(),
            "DeviceTokenPushService.UNSUBSCRIBE_ID".getNullableString(),
            "DeviceTokenPushService.PUSH_NOTIFICATION_ID".getNullableString(),
            getInt("DeviceTokenPushService.LOGIN_TOKEN_HASH", 0).run { if (this != 0) this else null },
            getBoolean("DeviceTokenPushService.FIREBASE_TOGGLE", false),
            getBoolean("DeviceTokenPushService.LOCAL_NOTIFICATION", false)
        )
    }
}

fun PushInfo.save(sharedPreferences: SharedPreferences) {
    sharedPreferences.edit().run {
        putString("DeviceTokenPushService.DEVICE_TOKEN", deviceToken)
        putString("DeviceTokenPushService.UNSUBSCRIBE_ID", unSubscribeId)
        // subscribeId is stored under the PUSH_NOTIFICATION_ID key, the same key fromPreferences
        // reads into the subscribeId position.
        putString("DeviceTokenPushService.PUSH_NOTIFICATION_ID", subscribeId)
        putInt("DeviceTokenPushService.LOGIN_TOKEN_HASH", loginTokenHashCode ?: 0)
        putBoolean("DeviceTokenPushService.FIREBASE_TOGGLE", remoteConfigToggleState)
        putBoolean("DeviceTokenPushService.LOCAL_NOTIFICATION", localNotificationState)
        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        commit()
    }
}

fun PushInfo.toBundle() = PersistableBundle().apply {
    putString("DeviceTokenPushService.DEVICE_TOKEN", deviceToken)
    putString("DeviceTokenPushService.UNSUBSCRIBE_ID", unSubscribeId)
    putString("DeviceTokenPushService.PUSH_NOTIFICATION_ID", subscribeId)
    // A null hash becomes 0 here, the same convention that save uses.
    putInt("DeviceTokenPushService.LOGIN_TOKEN_HASH", loginTokenHashCode ?: 0)
    putBoolean("DeviceTokenPushService.FIREBASE_TOGGLE", remoteConfigToggleState)
    putBoolean("DeviceTokenPushService.LOCAL_NOTIFICATION", localNotificationState)
}
