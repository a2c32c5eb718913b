package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Box Viewed
 */
data class AboutThisBoxClicked(
    private val productId: String?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_DETAILS,
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Menu Items",
    action = "about_this_box_click",
    name = "Box Viewed",
    label = "Box Viewed",
    value = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable()
    ),
)
