/*
 * Records the removal of a favourite, tagged with box and activity identifiers. The screen always
 * comes from the caller.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event2

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * trackingScreen has no default here, unlike in FavouriteUndoClick, so every call site must name
 * the screen. voucherId is reported under BOX_ID and activityId under PRODUCT_ACTIVITY_ID.
 */
data class FavouriteRemoved(
    val voucherId: String?,
    val activityId: String?,
    val trackingScreen: AnalyticsScreen
) : AnalyticsEvent(
    screenName = trackingScreen,
    eventName = "Favourite Removed",
    actionName = "favourite_removed",
    customParameters = mapOf(
        AnalyticsParameter.BOX_ID.parameterName to orNotAvailable(voucherId),
        AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to orNotAvailable(activityId)
    )
)
