/*
 * Describes the self-redeem start as an analytics event, with one parameter holding the product id
 * under PRODUCT_BOX_ID.
 */
package com.norvino.smartboxbeneficiary.system.analytics.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * productId may be null and is handed to parameterValue unchanged; the screen defaults to
 * BOX_PASS.
 */
data class SelfRedeemStartFlowAction(
    val productId: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_PASS
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    trackingId = "Self Redeem Partner Selection Map",
    eventType = "self_redeem_partner_selection_map",
    parameters = mapOf(AnalyticsParameter.PRODUCT_BOX_ID.parameterName to AnalyticsEvent.parameterValue(productId))
)
