package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter

/**
 * Builds the cancellation policy analytics event. No screen is passed here, so EventScreenId takes
 * whatever AnalyticsEvent uses when it is left out. The activity id goes under EXPERIENCE_ID
 * rather than PRODUCT_ACTIVITY_ID.
 */
data class CancellationPolicyOverlayViewed(
    private val voucherId: String?,
    private val activityId: String?
) : AnalyticsEvent(
    EventName = "Cancellation Policy Viewed",
    EventType = "cancellation_policy_overlay_viewed",
    EventParameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to voucherId.orNotAvailable(),
        AnalyticsParameter.EXPERIENCE_ID.parameterName to activityId.orNotAvailable(),
    )
)
