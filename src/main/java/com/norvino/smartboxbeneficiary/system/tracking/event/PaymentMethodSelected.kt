/*
 * Builds the booking-funnel analytics event sent when a payment method is chosen, with eight
 * product parameters taken from the voucher id and the CurrentActivityBooking. Extra nights and
 * date availability come from the booking helpers calculateExtraNights and
 * calculateAvailabilityStatus, the latter turned into text by availabilityLabel. The price is
 * formatted with whatever locale LocaleManager reports when the event is constructed. The event
 * label and page name share one string.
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
 * When currentActivityBooking is null, extra nights falls back to 0 and price to "0", so those two
 * keys carry "0" rather than whatever orNotAvailable gives for null. The other booking-derived
 * values stay null and reach orNotAvailable through formatTime or availabilityLabel, both called
 * on nullable receivers. A booking whose price is null also yields "0".
 */
data class PaymentMethodSelected(
    val voucherId: String?,
    val currentActivityBooking: CurrentActivityBooking?,
    val paymentMethod: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_PAYMENT_DETAILS
) : AnalyticsEvent(
    screen = trackingScreen,
    eventCategory = "Booking Funnel",
    eventAction = "payment_method_selected",
    eventLabel = "Payment Method Selected",
    pageName = "Payment Method Selected",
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
