/*
 * Defines an analytics event with no parameters for choosing to buy a box.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Only the screen varies between instances, and it defaults to HOMEPAGE.
 */
data class BuyBoxSelected(private val trackingScreen: AnalyticsScreen = AnalyticsScreen.HOMEPAGE) :
    AnalyticsEvent(
        screen = trackingScreen,
        action = "Buy Box Selected",
        category = "buy_box_selected"
    )
