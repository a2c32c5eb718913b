/*
 * Records an undo of a favourite action. It carries the same two parameter keys as
 * FavouriteRemoved.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event2

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The screen defaults to FAVOURITES. The eventName is "Favourite Undo" while the actionName ends
 * in _click, and both identifiers pass through orNotAvailable before entering the map.
 */
data class FavouriteUndoClick(
    val voucherId: String?,
    val activityId: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.FAVOURITES
) : AnalyticsEvent(
    screenName = trackingScreen,
    eventName = "Favourite Undo",
    actionName = "favourite_undo_click",
    customParameters = mapOf(
        AnalyticsParameter.BOX_ID.parameterName to orNotAvailable(voucherId),
        AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to orNotAvailable(activityId)
    )
)
