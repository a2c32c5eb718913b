/*
 * Defines the analytics event sent when a box's details are viewed, carrying the product id as its
 * only parameter.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The screen defaults to BOX_DETAILS; productId goes through orNotAvailable() before it is put in
 * the parameter map.
 */
data class BoxViewedAction(
    private val productId: String?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_DETAILS
) : AnalyticsEvent(
    screen = trackingScreen,
    action = "Box Viewed",
    category = "box_viewed",
    parameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable()
    )
)
