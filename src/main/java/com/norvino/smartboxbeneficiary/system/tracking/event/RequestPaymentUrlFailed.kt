/*
 * Builds the booking-funnel analytics event for a failed request for the payment page URL,
 * defaulting to the UPSELL_PAYMENT_WEBVIEW screen. Its parameter map is built the same way as in
 * PaymentMethodSelected: eight keys from the voucher id and the CurrentActivityBooking. Changing
 * one map without the other makes the two events report the same booking differently.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.booking.util.calculateAvailabilityStatus
import com.norvino.smartboxbeneficiary.booking.util.calculateExtraNights
import com.norvino.smartboxbeneficiary.util.formatCurrency

/**
 * The price string depends on LocaleManager.getSelectedLocale() at construction time, so two
 * events for the same booking can carry differently formatted prices if the selected locale
 * changes between them. Included nights is the booking's duration as a string, while extra nights
 * comes from calculateExtraNights, falling back to 0 when there is no booking.
 */
data class RequestPaymentUrlFailed(
    val voucherId: String?,
    val currentActivityBooking: CurrentActivityBooking?,
    val failureCode: String?,
    val failureReason: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_PAYMENT_WEBVIEW
) : AnalyticsEvent(
    screen = trackingScreen,
    eventCategory = "Booking Funnel",
    eventAction = "request_payment_url_failed",
    eventLabel = "Payment Method Failed",
    pageName = "Payment Method Failed",
    parameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to
                voucherId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to
                currentActivityBooking?.activityId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to
                currentActivityBooking?.startDate.formatTime().orNotAvailable(),
        AnalyticsParameter.PRODUCT_CHECKOUT_DATE.parameterName to
                currentActivityBooking?.checkOutDate.formatTime().orNotAvailable(),
        AnalyticsParameter.PRODUCT_INCLUDED_NIGHTS.parameterName to
                currentActivityBooking?.duration?.toString().orNotAvailable(),
        AnalyticsParameter.PRODUCT_EXTRA_NIGHTS.parameterName to
                (currentActivityBooking?.calculateExtraNights() ?: 0).toString().orNotAvailable(),
        AnalyticsParameter.PRODUCT_DATE_AVAILABILITY.parameterName to
                currentActivityBooking?.calculateAvailabilityStatus().availabilityLabel()
                    .orNotAvailable(),
        AnalyticsParameter.PRODUCT_PRICE.parameterName to
                (currentActivityBooking?.price?.formatCurrency(LocaleManager.getSelectedLocale()) ?: "0")
                    .orNotAvailable()
    )
)
