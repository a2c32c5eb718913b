/*
 * Builds the analytics event for applying a date filter on the global calendar. The event passes a
 * fixed category, event name and matching labels to AnalyticsEvent, and builds its properties from
 * the voucher id and the arrival date.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import org.threeten.bp.LocalDateTime

data class GlobalCalendarApplyDateFilter(
    val voucherId: String?,
    val arrivalDate: LocalDateTime?
) : AnalyticsEvent(
    eventCategory = "Booking Funnel",
    eventName = "global_calendar_apply_date_filter",
    gtmLabel = "Global Calendar Apply Date Filter",
    label = "Global Calendar Apply Date Filter",
    properties = applyDateFilterProperties(voucherId, arrivalDate)
)

/**
 * Both keys are always present, and a null voucher id or arrival date goes through orNotAvailable.
 * The map is built once, in the constructor, so copy() with a new date rebuilds it.
 */
private fun applyDateFilterProperties(voucherId: String?, arrivalDate: LocalDateTime?): Map<String, String> =
    mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to AnalyticsEvent.orNotAvailable(voucherId),
        AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to AnalyticsEvent.orNotAvailable(AnalyticsEvent.formatTime(arrivalDate))
    )
