/*
 * Builds the analytics event for checking an activity's availability in booking. The constructor
 * passes AnalyticsEvent the given screen, a fixed name and type, and a map holding the box and
 * activity ids.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The screen has no default and must be given. Each id may be null and is passed through
 * orNotAvailable before it goes into the map.
 */
data class BookingActivityCheckAvailability(
    private val productId: String?,
    private val activityId: String?,
    private val trackingScreen: AnalyticsScreen
) : AnalyticsEvent(
    EventScreenId = trackingScreen,
    EventName = "Booking Activity Check Availability",
    EventType = "booking_activity_check_availability",
    EventParameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to activityId.orNotAvailable()
    )
)
