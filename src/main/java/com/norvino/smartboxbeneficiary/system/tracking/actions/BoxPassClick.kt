/*
 * Builds the event for a box pass tap with action "box_pass_click". For example,
 * BoxPassClick("B1") gets screen BOX_OPTIONS and one parameter, "product.box.id" to
 * "B1".orNotAvailable(). Unlike its siblings, trackingScreen here accepts null.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

data class BoxPassClick(val productId: String?, val trackingScreen: AnalyticsScreen? = AnalyticsScreen.BOX_OPTIONS) :
    AnalyticsEvent(
        screen = trackingScreen,
        analyticsDesignation = "Box Pass Click",
        analyticsAction = "box_pass_click",
        parameters = mapOf(
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable()
        )
    )
