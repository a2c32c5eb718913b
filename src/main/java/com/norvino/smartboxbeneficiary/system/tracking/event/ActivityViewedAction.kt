/*
 * Builds the event for viewing an experience, tied to a screen.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The screen is required and has no default. productId is stored under PRODUCT_BOX_ID and
 * activityId under EXPERIENCE_ID, and both are passed through orNotAvailable.
 */
data class ActivityViewedAction(private val productId: String?, private val activityId : String?, private val trackingScreen: AnalyticsScreen) : AnalyticsEvent(trackingScreen, "Experience Viewed", "experience_viewed",
    trackingEvent = mapOf(AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(), AnalyticsParameter.EXPERIENCE_ID.parameterName to activityId.orNotAvailable())) {
    override fun toString(): String {
        return "ActivityViewedAction(productId=$productId, activityId=$activityId, trackingScreen=$trackingScreen)"
    }
}
