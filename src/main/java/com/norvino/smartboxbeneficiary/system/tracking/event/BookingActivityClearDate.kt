/*
 * Builds the analytics event for clearing a chosen booking date. It hands AnalyticsEvent the given
 * screen, a fixed name and type, and the box and activity ids.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The parameters match BookingActivityCheckAvailability key for key. Only the event name and type
 * differ, and both ids may be null.
 */
data class BookingActivityClearDate(
    private val productId: String?,
    private val activityId: String?,
    private val trackingScreen: AnalyticsScreen
) : AnalyticsEvent(
    EventScreenId = trackingScreen,
    EventName = "Booking Activity Clear Date",
    EventType = "booking_activity_clear_date",
    EventParameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to activityId.orNotAvailable()
    )
)
