/*
 * Records a tap on Refine Search using only fixed strings and no parameters. As a data class, any
 * two instances for the same screen are equal.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

internal data class RefineSearchClick(
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_DETAILS
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Search",
    action = "refineSearch_clicked",
    value = "Refine Search Tap",
    label = "Refine Search - Open Search"
)
