/*
 * Builds the event for a filter click, on box details by default. It sends two parameters: a
 * constant that marks the filter button and the chosen option.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Only filterOption varies between instances. A null option still sends the option key, with its
 * value run through orNotAvailable.
 */
internal data class FilterClickedAction(
    private val filterOption: String?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_DETAILS
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Filter Clicked",
    action = "filter_clicked",
    params = mapOf(
        AnalyticsParameter.FILTER_CLICKED.parameterName to "filter_button",
        AnalyticsParameter.FILTER_OPTION.parameterName to filterOption.orNotAvailable()
    )
)
