package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import org.threeten.bp.LocalDate

/**
 * Landing stay submission
 */
data class VoucherLandingPageStaySubmission(
    private val location: String?,
    private val date: LocalDate?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.LANDING,
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Landing Page",
    action = "choose_location_stay",
    name = "stay_landing_page",
    label = "Selected Location Stay",
    value = mapOf(
        AnalyticsParameter.PRODUCT_ACTIVITY_SELECTED_LOCATION.parameterName to location.orNotAvailable(),
        AnalyticsParameter.PRODUCT_ACTIVITY_SELECTED_DATE.parameterName to date.formatIsoDate().orNotAvailable(),
    )
)
