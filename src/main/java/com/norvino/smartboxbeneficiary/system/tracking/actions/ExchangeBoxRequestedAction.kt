/*
 * Describes the event sent when an exchange is tapped. It is tagged with the box-options screen by
 * default and carries the product-box id as its one parameter.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * A null productId does not drop the key, because the value goes through orNotAvailable first.
 */
internal data class ExchangeBoxRequestedAction(
    private val productId: String?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_OPTIONS
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Exchange Tap",
    action = "exchange_tap",
    params = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable()
    )
)
