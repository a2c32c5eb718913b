package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import org.threeten.bp.LocalDateTime

/**
 * trackingScreen has no default, so every caller names the screen. A null availability or
 * status leaves a null before orNotAvailable; otherwise the status name is sent in lower case.
 */
data class BookingActivitySelectDate(
    val productId: String?,
    val activityId: String?,
    val availability: DateAvailability?,
    val date: LocalDateTime?,
    val trackingScreen: AnalyticsScreen
) : AnalyticsEvent(
    screen = trackingScreen,
    actionName = "Booking Activity Select Date",
    eventName = "booking_activity_select_date",
    parameters = mapOf<String, String>(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to activityId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_DATE_AVAILABILITY.parameterName to availability?.status?.name?.toLowerCase().orNotAvailable(),
        AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to formatTime(date)
    )
)
