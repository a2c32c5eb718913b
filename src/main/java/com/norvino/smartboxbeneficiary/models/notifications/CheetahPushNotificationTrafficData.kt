/*
 * Holds a push's four UTM campaign values; any of them may be null.
 */
package com.norvino.smartboxbeneficiary.models.notifications

import java.io.Serializable

data class CheetahPushNotificationTrafficData(
    val utmCampaign: String? = null,
    val utmContent: String? = null,
    val utmMedium: String? = null,
    val utmSource: String? = null
) : Serializable
