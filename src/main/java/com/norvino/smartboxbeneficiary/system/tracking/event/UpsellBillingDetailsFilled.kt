/*
 * Builds the analytics event sent once the upsell billing details have been filled in. The data
 * class passes fixed funnel names and a property map up to AnalyticsEvent. The file-private
 * productProperties builds that map from the voucher id and the current booking. Because it runs
 * as a superclass constructor argument, the map is computed once, when the event is created, from
 * the booking as it is at that moment.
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
 * The screen defaults to UPSELL_BILLING_DETAILS and can be overridden by the caller. As a data
 * class, two events with equal voucher id, booking and screen compare equal.
 */
data class UpsellBillingDetailsFilled(
    private val voucherId: String?,
    private val currentActivityBooking: CurrentActivityBooking?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_BILLING_DETAILS
) : AnalyticsEvent(
    screen = trackingScreen,
    categoryName = "Booking Funnel",
    actionName = "billing_details_filled",
    firebaseCategoryName = "Booking Details Filled",
    firebaseActionName = "Booking Details Filled",
    productProperties = productProperties(
        voucherId = voucherId,
        currentActivityBooking = currentActivityBooking
    )
)

/**
 * Being private at top level, this helper is visible only inside this file, so each event file can
 * keep its own function with the same name. Both inputs may be null.
 */
private fun productProperties(
    voucherId: String?,
    currentActivityBooking: CurrentActivityBooking?
): Map<String, String> {
    val priceProduct = currentActivityBooking?.price
    /**
     * The price falls back to "0" when the booking or its price is null, so this value is never
     * null.
     */
    val priceFormatted = priceProduct?.let { it.formatCurrency(LocaleManager.getSelectedLocale()) } ?: "0"

    /**
     * This uses the same fallback: with no booking the string is "0", and a booking for which
     * calculateExtraNights returns 2 gives "2".
     */
    val extraNights = currentActivityBooking?.let { currentActivityBooking.calculateExtraNights() }?.toString() ?: "0"

    // The value helpers live in the AnalyticsEvent companion
    return with(AnalyticsEvent) {
        // The map has eight entries keyed by AnalyticsParameter names. The date and availability
        // values pass through formatTime and availabilityLabel before orNotAvailable, while price
        // and extra nights arrive already non-null.
        mapOf(
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName to voucherId.orNotAvailable(),
            AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to currentActivityBooking?.activityId.orNotAvailable(),
            AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to currentActivityBooking?.startDate.formatTime().orNotAvailable(),
            AnalyticsParameter.PRODUCT_CHECKOUT_DATE.parameterName to currentActivityBooking?.checkOutDate.formatTime().orNotAvailable(),
            AnalyticsParameter.PRODUCT_INCLUDED_NIGHTS.parameterName to currentActivityBooking?.duration?.toString().orNotAvailable(),
            AnalyticsParameter.PRODUCT_EXTRA_NIGHTS.parameterName to extraNights.orNotAvailable(),
            AnalyticsParameter.PRODUCT_DATE_AVAILABILITY.parameterName to currentActivityBooking?.let { it.calculateAvailabilityStatus() }.availabilityLabel().orNotAvailable(),
            AnalyticsParameter.PRODUCT_PRICE.parameterName to priceFormatted.orNotAvailable()
        )
    }
}
