/*
 * Builds the analytics event for a selected push notification. It sends the notification type and
 * four UTM fields read from the traffic data, using mapOf insertion order: type, campaign,
 * content, medium, source. Each value is passed through orNotAvailable.
 */
package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.models.notifications.CheetahPushNotificationTrafficData
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter

/**
 * If trafficData is null, each safe call gives null, so all four UTM values reach orNotAvailable
 * as null. If only one field is missing, the other three are still sent.
 */
data class PushNotificationEvents(private val type: String? = null, private val trafficData: CheetahPushNotificationTrafficData? = null) : AnalyticsEvent(null, "Push Notification: Selected", "notification_selected",
    trackingEvent = mapOf(
    AnalyticsParameter.NOTIFICATION_TYPE.parameterName to type.orNotAvailable(),
    AnalyticsParameter.NOTIFICATION_TRAFFIC_UTM_CAMPAIGN.parameterName to trafficData?.utmCampaign.orNotAvailable(),
    AnalyticsParameter.NOTIFICATION_TRAFFIC_UTM_CONTENT.parameterName to  trafficData?.utmContent.orNotAvailable(),
    AnalyticsParameter.NOTIFICATION_TRAFFIC_UTM_MEDIUM.parameterName to trafficData?.utmMedium.orNotAvailable(),
    AnalyticsParameter.NOTIFICATION_TRAFFIC_UTM_SOURCE.parameterName to trafficData?.utmSource.orNotAvailable()
)) {
    /**
     * trafficData is printed through its own toString.
     */
    override fun toString(): String {
        return "PushNotificationEvents(type=$type, trafficData=$trafficData)"
    }
}
