/*
 * Models the favourite-added analytics event; it has no default screen, so callers must name one,
 * which goes to the superclass with the fixed page label and event type.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event2

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * voucherId is reported under the BOX_ID parameter name and activityId under PRODUCT_ACTIVITY_ID,
 * each after orNotAvailable().
 */
data class FavouriteAdded(
    val voucherId: String?,
    val activityId: String?,
    val trackingScreen: AnalyticsScreen
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    page = "Favourite Added",
    eventType = "favourite_added",
    parameters = mapOf(
        AnalyticsParameter.BOX_ID.parameterName to voucherId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to activityId.orNotAvailable()
    )
)
