/*
 * Records that the promotional banner was shown. The category, action, value and label are fixed
 * strings, and the voucher id is the only parameter.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * voucherId goes under PRODUCT_BOX_ID, the same key that the box events use, after passing through
 * orNotAvailable.
 */
internal data class PromotionalBannerDisplayed(
    private val voucherId: String?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_DETAILS
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Promo Banner",
    action = "promoBanner_displayed",
    value = "Displayed",
    label = "Acme Premium Banner",
    params = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to voucherId.orNotAvailable()
    )
)
