/*
 * Builds the analytics event sent when the upsell form details are reviewed, by default from the
 * upsell review details screen. It passes a fixed category, event name and matching labels to
 * AnalyticsEvent, and builds its properties from the current activity booking. It uses the booking
 * package's calculateExtraNights and calculateAvailabilityStatus. It reads the dates from
 * startDate and checkOutDate and takes included nights from duration. It adds a price formatted
 * with LocaleManager.selectedLocale.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.booking.util.calculateAvailabilityStatus
import com.norvino.smartboxbeneficiary.booking.util.calculateExtraNights
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.util.formatCurrency

/**
 * The properties map holds strings computed when the event is constructed. A later change to the
 * selected locale or to the booking does not alter an event that already exists, while copy() runs
 * the constructor again and recomputes every value. Any code that matches on the event name must
 * use "forms_details_reviewed" exactly as written, not the label wording.
 */
data class UpsellFormDetailsReviewed(
    val voucherId: String?,
    val currentActivityBooking: CurrentActivityBooking?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_REVIEW_DETAILS
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    eventCategory = "Booking Funnel",
    eventName = "forms_details_reviewed",
    gtmLabel = "Form Details Reviewed",
    label = "Form Details Reviewed",
    properties = formDetailsProperties(voucherId, currentActivityBooking)
)

/**
 * A null booking still yields every key. Extra nights and price fall back to "0". Included nights
 * reports the not-available value.
 */
private fun formDetailsProperties(
    voucherId: String?,
    booking: CurrentActivityBooking?
): Map<String, String> = mapOf(
    AnalyticsParameter.PRODUCT_BOX_ID.parameterName to AnalyticsEvent.orNotAvailable(voucherId),
    AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to AnalyticsEvent.orNotAvailable(booking?.activityId),
    AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to AnalyticsEvent.orNotAvailable(AnalyticsEvent.formatTime(booking?.startDate)),
    AnalyticsParameter.PRODUCT_CHECKOUT_DATE.parameterName to AnalyticsEvent.orNotAvailable(AnalyticsEvent.formatTime(booking?.checkOutDate)),
    AnalyticsParameter.PRODUCT_INCLUDED_NIGHTS.parameterName to AnalyticsEvent.orNotAvailable(booking?.duration?.toString()),
    AnalyticsParameter.PRODUCT_EXTRA_NIGHTS.parameterName to AnalyticsEvent.orNotAvailable(booking?.calculateExtraNights()?.toString() ?: "0"),
    AnalyticsParameter.PRODUCT_DATE_AVAILABILITY.parameterName to AnalyticsEvent.orNotAvailable(AnalyticsEvent.availabilityLabel(booking?.calculateAvailabilityStatus())),
    AnalyticsParameter.PRODUCT_PRICE.parameterName to AnalyticsEvent.orNotAvailable(
        booking?.price?.let { it.formatCurrency(LocaleManager.selectedLocale) } ?: "0"
    )
)
