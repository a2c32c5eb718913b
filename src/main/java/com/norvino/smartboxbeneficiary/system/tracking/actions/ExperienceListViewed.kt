/*
 * Describes the event for viewing the experience list. It defaults to the box-details screen and
 * sends the product-box id as its only parameter.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * trackingScreen has a default, so a caller on any other screen must pass it, or the event is
 * logged as box details.
 */
internal data class ExperienceListViewed(
    private val productId: String?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_DETAILS
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Experience List Viewed",
    action = "experience_list_viewed",
    params = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable()
    )
)
