/*
 * Builds the analytics event for opening the global calendar. It has the same two properties as
 * the apply-date-filter event: the voucher id and the formatted arrival date.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import org.threeten.bp.LocalDateTime

data class GlobalCalendarViewed(
    val voucherId: String?,
    val arrivalDate: LocalDateTime?
) : AnalyticsEvent(
    eventCategory = "Booking Funnel",
    eventName = "global_calendar_viewed",
    gtmLabel = "Global Calendar Viewed",
    label = "Global Calendar Viewed",
    properties = calendarViewedProperties(voucherId, arrivalDate)
)

/**
 * Both keys are always present. A null arrival date reaches formatTime, and whatever formatTime
 * returns then goes through orNotAvailable.
 */
private fun calendarViewedProperties(voucherId: String?, arrivalDate: LocalDateTime?): Map<String, String> =
    mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to AnalyticsEvent.orNotAvailable(voucherId),
        AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to AnalyticsEvent.orNotAvailable(AnalyticsEvent.formatTime(arrivalDate))
    )
