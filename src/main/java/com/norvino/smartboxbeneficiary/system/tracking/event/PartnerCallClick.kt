/*
 * Builds the analytics event for calling a partner. It passes AnalyticsEvent a screen, which
 * defaults to ACTIVITY_DETAIL, a fixed name and type, and a map of voucher, activity and partner
 * ids.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * voucherId fills two keys, PRODUCT_BOX_ID and PARTNER_CALL_BOX_ID, so both always carry the same
 * value. A null id goes through orNotAvailable first.
 */
data class PartnerCallClick(
    private val voucherId: String?,
    private val partnerId: String?,
    private val productId: String?,
    private val activityId: String?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.ACTIVITY_DETAIL
) : AnalyticsEvent(
    EventScreenId = trackingScreen,
    EventName = "Partner Called",
    EventType = "partner_called",
    EventParameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to voucherId.orNotAvailable(),
        AnalyticsParameter.EXPERIENCE_ID.parameterName to activityId.orNotAvailable(),
        AnalyticsParameter.PARTNER_CALL_BOX_ID.parameterName to voucherId.orNotAvailable(),
        AnalyticsParameter.PARTNER_CALL_PARTNER_ID.parameterName to partnerId.orNotAvailable(),
    )
)
