/*
 * Describes the analytics event sent when the partner calendar is viewed, under the "Booking
 * Funnel" category with a fixed name, label and action. Its parameters are the voucher id and six
 * values taken from the upsell selection, each passed through orNotAvailable.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.upsell.calculateAmountOfExtraNights
import com.norvino.smartboxbeneficiary.upsell.calculateAvailabilityStatus
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation

/**
 * The screen defaults to UPSELL_ACTIVITY_DETAILS, but a caller may pass another AnalyticsScreen.
 * The activity id is reached through multipleMonthsInformation, so a selection without that part
 * gives null for it even when its dates are set. Extra nights come from
 * calculateAmountOfExtraNights on the selection, and a non-null count such as 3 is stored as "3".
 */
data class PartnerCalendarViewed(
    private val voucherId: String?,
    private val upsellInformation: UpsellSelectionInformation?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_ACTIVITY_DETAILS,
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    category = "Booking Funnel",
    eventName = "partner_calendar_viewed",
    eventLabel = "Partner Calendar Viewed",
    eventAction = "Partner Calendar Viewed",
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
