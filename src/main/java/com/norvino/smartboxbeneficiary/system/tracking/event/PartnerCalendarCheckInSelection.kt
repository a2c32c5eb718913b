/*
 * Builds the analytics event for a check-in selection in the partner calendar, reported by default
 * from the upsell activity details screen. The constructor passes the screen, the fixed category,
 * the event name and the GTM label to AnalyticsEvent. It takes the label from bannerLabel, applied
 * to showBanner on the selection information. The helper partnerCheckInProperties reads the
 * activity id from multipleMonthsInformation, the arrival and checkout dates from the information
 * itself, and included nights from bookingInformation. Extra nights and availability come from the
 * upsell package's calculateAmountOfExtraNights and calculateAvailabilityStatus.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.upsell.calculateAvailabilityStatus
import com.norvino.smartboxbeneficiary.upsell.calculateAmountOfExtraNights
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation

/**
 * Label and properties both come from constructor arguments, so copy() with a different
 * upsellInformation rebuilds them. When upsellInformation is null, bannerLabel receives null and
 * every property value passes through orNotAvailable.
 */
data class PartnerCalendarCheckInSelection(
    val voucherId: String?,
    val upsellInformation: UpsellSelectionInformation?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_ACTIVITY_DETAILS
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    eventCategory = "Booking Funnel",
    eventName = "partner_calendar_checkin_selection",
    gtmLabel = "Partner Calendar Checkin Selection",
    label = AnalyticsEvent.bannerLabel(upsellInformation?.showBanner),
    properties = partnerCheckInProperties(voucherId, upsellInformation)
)

/**
 * There is no price key here and no "0" fallback. With null information, included and extra nights
 * both report the not-available value. The activity id is
 * read through activityId.id.
 */
private fun partnerCheckInProperties(
    voucherId: String?,
    information: UpsellSelectionInformation?
): Map<String, String> = mapOf(
    AnalyticsParameter.PRODUCT_BOX_ID.parameterName to AnalyticsEvent.orNotAvailable(voucherId),
    AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to AnalyticsEvent.orNotAvailable(information?.multipleMonthsInformation?.activityId),
    AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to AnalyticsEvent.orNotAvailable(AnalyticsEvent.formatTime(information?.arrivalDate)),
    AnalyticsParameter.PRODUCT_CHECKOUT_DATE.parameterName to AnalyticsEvent.orNotAvailable(AnalyticsEvent.formatTime(information?.checkoutDate)),
    AnalyticsParameter.PRODUCT_INCLUDED_NIGHTS.parameterName to AnalyticsEvent.orNotAvailable(information?.bookingInformation?.includedNights?.toString()),
    AnalyticsParameter.PRODUCT_EXTRA_NIGHTS.parameterName to AnalyticsEvent.orNotAvailable(information?.calculateAmountOfExtraNights()?.toString()),
    AnalyticsParameter.PRODUCT_DATE_AVAILABILITY.parameterName to AnalyticsEvent.orNotAvailable(AnalyticsEvent.availabilityLabel(information?.calculateAvailabilityStatus()))
)
