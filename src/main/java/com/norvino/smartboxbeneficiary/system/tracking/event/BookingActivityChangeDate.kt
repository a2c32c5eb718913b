package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import org.threeten.bp.LocalDateTime

/**
 * Records a date change in activity booking. The availability parameter is the lowercased name of
 * availability's status; if availability, status or its name is null, the null goes
 * through orNotAvailable instead. The date goes through formatTime rather than orNotAvailable. The
 * screen has no default and must be given.
 */
data class BookingActivityChangeDate(
    private val productId: String?,
    private val activityId: String?,
    private val availability: DateAvailability?,
    private val date: LocalDateTime?,
    private val trackingScreen: AnalyticsScreen
) : AnalyticsEvent(
    EventScreenId = trackingScreen,
    EventName = "Booking Activity Change Date",
    EventType = "booking_activity_change_date",
    EventParameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to activityId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_DATE_AVAILABILITY.parameterName to availability?.status?.name?.toLowerCase().orNotAvailable(),
        AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to date.formatTime()
    )
)
