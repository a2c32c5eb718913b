/*
 * Builds the analytics event sent once personal details are filled in an upsell booking, by
 * default from the upsell activity details screen. Unlike the other events shown, it passes only a
 * category and an event name to AnalyticsEvent, with no GTM label or label. Its properties come
 * from personalDetailsProperties, which builds the same eight keys as the form-details-reviewed
 * event. These come from the voucher id and the current activity booking.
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
 * acceptedTerms and acceptedSharePersonalInfo are data-class fields, so they take part in equals,
 * hashCode, toString and copy. They are not passed to personalDetailsProperties, however, so they
 * add no property keys. For example, two events that differ only in acceptedTerms are unequal, yet
 * they carry identical property maps.
 */
data class UpsellPersonalDetailsFilled(
    val voucherId: String?,
    val currentActivityBooking: CurrentActivityBooking?,
    val acceptedTerms: Boolean?,
    val acceptedSharePersonalInfo: Boolean?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_ACTIVITY_DETAILS
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    eventCategory = "Booking Personal Details Filled",
    eventName = "booking_personal_details_filled",
    properties = personalDetailsProperties(voucherId, currentActivityBooking)
)

/**
 * Every key is always present. With no booking, extra nights and price report "0", while included
 * nights reports the not-available value. Price is formatted with
 * whichever locale is selected when the event is built.
 */
private fun personalDetailsProperties(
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
