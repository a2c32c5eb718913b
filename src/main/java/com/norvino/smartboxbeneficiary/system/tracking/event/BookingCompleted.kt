/*
 * Describes the analytics event sent when a booking is confirmed. It turns the booking's box,
 * activity, availability status, arrival date and favourite flag into the string parameters of an
 * AnalyticsEvent. These parameters are fixed once the data class is built.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import org.threeten.bp.LocalDate

/**
 * The screen defaults to ACTIVITY_BOOKING_REVIEW, so callers only name it for other screens. The
 * favourite flag goes through a string template and capitalize, so true is sent as "True" and
 * false as "False".
 */
data class BookingCompleted(
    val productId: String?,
    val activityId: String?,
    val availability: DateAvailability?,
    val arrivalDate: LocalDate?,
    val isFavouriteActivity: Boolean?,
    val hasExtraNight: Boolean?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.ACTIVITY_BOOKING_REVIEW
) : AnalyticsEvent(
    screen = trackingScreen,
    actionName = "Booking Completed",
    eventName = "booking_confirmed",
    parameters = mapOf<String, String>(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to activityId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_DATE_AVAILABILITY.parameterName to availability?.status?.name?.toLowerCase().orNotAvailable(),
        AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to arrivalDate.formatIsoDate(),
        AnalyticsParameter.PRODUCT_ACTIVITY_FAVOURITES.parameterName to "$isFavouriteActivity".capitalize().orNotAvailable()
    )
)
