package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Landing non stay submission
 */
data class VoucherLandingPageNonStaySubmission(
    private val location: String?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.LANDING,
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Landing Page",
    action = "choose_location_non_stay",
    name = "non_stay_landing_page",
    label = "Selected Location Non Stay",
    value = mapOf(
        AnalyticsParameter.PRODUCT_ACTIVITY_SELECTED_LOCATION.parameterName to location.orNotAvailable()
    )
)
