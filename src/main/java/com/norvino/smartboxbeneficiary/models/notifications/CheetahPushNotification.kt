package com.norvino.smartboxbeneficiary.models.notifications

import com.google.firebase.messaging.RemoteMessage
import java.io.Serializable

/**
 * A push sent by the marketing tool: the text shown, the tracking URL opened when it is selected,
 * and its UTM data for analytics.
 */
data class CheetahPushNotification(
    val title: String? = null,
    val body: String? = null,
    val url: String? = null,
    val trafficData: CheetahPushNotificationTrafficData? = null
) : Serializable {

    companion object {
        /**
         * The text comes from the notification part, else from the data keys "title" and "body".
         */
        fun fromRemoteMessage(remoteMessage: RemoteMessage): CheetahPushNotification {
            val data = remoteMessage.data
            return CheetahPushNotification(
                title = remoteMessage.notification?.title ?: data["title"],
                body = remoteMessage.notification?.body ?: data["body"],
                url = data["url"],
                trafficData = CheetahPushNotificationTrafficData(
                    utmCampaign = data["utm_campaign"],
                    utmContent = data["utm_content"],
                    utmMedium = data["utm_medium"],
                    utmSource = data["utm_source"]
                )
            )
        }
    }
}
