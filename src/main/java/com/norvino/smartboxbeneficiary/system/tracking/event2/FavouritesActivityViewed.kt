/*
 * Records that a favourited item was viewed, carrying only the box identifier.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event2

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The screen defaults to BOX_DETAILS. Its single parameter maps voucherId to BOX_ID through
 * orNotAvailable, and the actionName view_favourite_click is worded differently from the eventName
 * "View Favourite".
 */
data class FavouritesActivityViewed(
    val voucherId: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_DETAILS
) : AnalyticsEvent(
    screenName = trackingScreen,
    eventName = "View Favourite",
    actionName = "view_favourite_click",
    customParameters = mapOf(
        AnalyticsParameter.BOX_ID.parameterName to orNotAvailable(voucherId)
    )
)
