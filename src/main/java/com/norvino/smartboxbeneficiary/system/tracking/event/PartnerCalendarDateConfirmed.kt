/*
 * Describes the analytics event sent when a date choice in the partner calendar is confirmed, and
 * its action and label are both fixed to the same text. Its seven parameters are the voucher id
 * plus six values drawn from the upsell selection: the activity id, the arrival and check-out
 * dates, the included nights, the extra nights and the availability label.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.upsell.calculateAmountOfExtraNights
import com.norvino.smartboxbeneficiary.upsell.calculateAvailabilityStatus
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation

/**
 * All values are computed once in the superclass call, so the map records the selection as it
 * stood at construction. Dates go through formatTime, which is called on the nullable result of a
 * safe call and so must accept null. Numeric counts are turned into strings only when they are
 * non-null.
 */
data class PartnerCalendarDateConfirmed(
    private val voucherId: String?,
    private val upsellInformation: UpsellSelectionInformation?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_ACTIVITY_DETAILS,
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    category = "Booking Funnel",
    eventName = "partner_calendar_date_confirmed",
    eventLabel = "Partner Calendar Date Confirmed",
    eventAction = "Partner Calendar Date Confirmed",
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
