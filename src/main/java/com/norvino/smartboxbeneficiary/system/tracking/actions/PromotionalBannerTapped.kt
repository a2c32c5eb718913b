/*
 * Records a tap on the promotional banner. It shares its category, label and parameter key with
 * PromotionalBannerDisplayed.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * closed picks the value: true sends "closed" and false sends "tapped". The action stays
 * promoBanner_tapped in both cases, so a dismissal and a tap differ only by value.
 */
internal data class PromotionalBannerTapped(
    private val voucherId: String?,
    private val closed: Boolean,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_DETAILS
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Promo Banner",
    action = "promoBanner_tapped",
    value = if (closed) "closed" else "tapped",
    label = "Acme Premium Banner",
    params = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to voucherId.orNotAvailable()
    )
)
