/*
 * Builds the analytics event for the source box. The screen defaults to UPSELL_ACTIVITY_DETAILS,
 * and the box id is the only parameter.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The closed flag picks the action: true gives "closed" and false gives "tapped". The name, type
 * and element description stay fixed either way.
 */
data class SourceBoxEvent(
    private val voucherId: String?,
    private val closed: Boolean,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_ACTIVITY_DETAILS
) : AnalyticsEvent(
    EventScreenId = trackingScreen,
    EventName = "Source Box",
    EventType = "sourceBox_displayed",
    EventAction = if (closed) "closed" else "tapped",
    EventElementDescription = "Source Box Displayed",
    EventParameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to voucherId.orNotAvailable()
    )
)
