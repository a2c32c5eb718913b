package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import org.threeten.bp.LocalDateTime

/**
 * Parameters are built once, from the constructor values. Any null id or availability is passed
 * through orNotAvailable rather than omitted, so every event carries all four keys. Availability
 * is sent as the lowercased status name.
 */
data class BookingConfirmed(
    val productId: String?,
    val activityId: String?,
    val availability: DateAvailability?,
    val date: LocalDateTime?,
    val trackingScreen: AnalyticsScreen
) : AnalyticsEvent(
    screen = trackingScreen,
    eventCategory = "Booking Confirmed",
    eventAction = "booking_confirmed",
    parameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to
                productId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to
                activityId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_DATE_AVAILABILITY.parameterName to
                availability?.status?.name?.toLowerCase().orNotAvailable(),
        AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to
                date.formatTime()
    )
)
