/*
 * Describes the analytics event sent for a check-out choice in the partner calendar. It carries
 * the voucher id and six values that are read or computed from the upsell selection when the
 * constructor runs. The category, name and label are fixed, but the action depends on the
 * selection's bannerType through bannerLabel, so one event name can report different actions. Each
 * parameter value passes through orNotAvailable before it is stored in the map.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.upsell.calculateAmountOfExtraNights
import com.norvino.smartboxbeneficiary.upsell.calculateAvailabilityStatus
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation

/**
 * When upsellInformation is null, bannerLabel receives null and every safe-call chain below yields
 * null. availabilityLabel is called without a safe call, so it is given the nullable status
 * directly. Included and extra nights are turned into strings only when present, so a count of 2
 * is stored as "2".
 */
data class PartnerCalendarCheckOutSelection(
    private val voucherId: String?,
    private val upsellInformation: UpsellSelectionInformation?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_ACTIVITY_DETAILS,
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    category = "Booking Funnel",
    eventName = "partner_calendar_checkout_selection",
    eventLabel = "Partner Calendar CheckOut Selection",
    eventAction = bannerLabel(upsellInformation?.bannerType),
    parameters = mapOf(
        Pair(
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName,
            voucherId.orNotAvailable(),
        ),
        Pair(
            AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName,
            upsellInformation?.multipleMonthsInformation?.activityId.orNotAvailable(),
        ),
        Pair(
            AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName,
            upsellInformation?.arrivalDate.formatTime().orNotAvailable(),
        ),
        Pair(
            AnalyticsParameter.PRODUCT_CHECKOUT_DATE.parameterName,
            upsellInformation?.checkoutDate.formatTime().orNotAvailable(),
        ),
        Pair(
            AnalyticsParameter.PRODUCT_INCLUDED_NIGHTS.parameterName,
            upsellInformation?.bookingInformation?.includedNights?.toString().orNotAvailable(),
        ),
        Pair(
            AnalyticsParameter.PRODUCT_EXTRA_NIGHTS.parameterName,
            upsellInformation?.calculateAmountOfExtraNights()?.toString().orNotAvailable(),
        ),
        Pair(
            AnalyticsParameter.PRODUCT_DATE_AVAILABILITY.parameterName,
            upsellInformation?.calculateAvailabilityStatus().availabilityLabel().orNotAvailable(),
        ),
    ),
)
