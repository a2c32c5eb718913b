/*
 * Builds the analytics event sent when a booking attempt fails. It carries six parameters: the
 * same four product keys as BookingConfirmed, plus a failure code and a failure reason taken from
 * the AppError. The map is built once, at construction, so it reflects only the values passed in
 * at that moment.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import org.threeten.bp.LocalDate

/**
 * The arrival date here is a LocalDate formatted with formatIsoDate, not a LocalDateTime formatted
 * with formatTime. When error.code is null, toString is skipped and null goes straight to
 * orNotAvailable.
 */
data class BookingFailed(
    val productId: String?,
    val activityId: String?,
    val availability: DateAvailability?,
    val arrivalDate: LocalDate?,
    val error: AppError,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.ACTIVITY_BOOKING_REVIEW
) : AnalyticsEvent(
    screen = trackingScreen,
    eventCategory = "Booking Failed",
    eventAction = "booking_failed",
    parameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to
                productId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to
                activityId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_DATE_AVAILABILITY.parameterName to
                availability?.status?.name?.toLowerCase().orNotAvailable(),
        AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to
                arrivalDate.formatIsoDate(),
        AnalyticsParameter.PRODUCT_BOOKING_FAILURE_CODE.parameterName to
                error.code?.toString().orNotAvailable(),
        AnalyticsParameter.PRODUCT_BOOKING_FAILURE_REASON.parameterName to
                error.message.orNotAvailable()
    )
)
