package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Voucher details "Show more" (NorviNo Plus) tapped.
 */
data class ShowMorePlusTap(
    private val voucherId: String?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_DETAILS,
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Menu Items",
    action = "showMore_tapped",
    name = "Show More tap",
    label = "SBX Plus Show More CTA - tap",
    value = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to voucherId.orNotAvailable()
    ),
)
