package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Box Map 'experience tap'
 */
data class BoxMapExperienceTapAction(
    private val productId: String?,
    private val currentActivityId: String?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_MAP
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Box Map Experience Tap",
    action = "box_map_experience_tap",
    value = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
        AnalyticsParameter.EXPERIENCE_ID.parameterName to currentActivityId.orNotAvailable()
    )
)
