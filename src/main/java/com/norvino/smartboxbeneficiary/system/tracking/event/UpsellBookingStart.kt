/*
 * Builds the analytics event for the start of an upsell booking on the activity details screen.
 * The class passes the category, the action and a property map to AnalyticsEvent. The file-private
 * productProperties builds that map once, at construction, from the voucher id and the booking.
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
 * The category here is "Booking Start" rather than "Booking Funnel", and no Firebase names are
 * passed, so AnalyticsEvent's own values for them apply. The voucher id and booking are public
 * properties. The screen defaults to UPSELL_ACTIVITY_DETAILS.
 */
data class UpsellBookingStart(
    val voucherId: String?,
    val currentActivityBooking: CurrentActivityBooking?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_ACTIVITY_DETAILS,
) : AnalyticsEvent(
    screen = trackingScreen,
    categoryName = "Booking Start",
    actionName = "booking_start",
    productProperties = productProperties(
        voucherId = voucherId,
        currentActivityBooking = currentActivityBooking
    )
)

/**
 * This helper is private to this file and takes a nullable voucher id and a nullable booking.
 */
private fun productProperties(
    voucherId: String?,
    currentActivityBooking: CurrentActivityBooking?
): Map<String, String> {
    val priceProduct = currentActivityBooking?.price
    /**
     * This falls back to "0" when there is no booking or price. A present price is formatted for
     * the locale selected when the event is built.
     */
    val priceFormatted = priceProduct?.let { it.formatCurrency(LocaleManager.getSelectedLocale()) } ?: "0"
    /**
     * A null booking gives "0". Otherwise it is calculateExtraNights as text, for example "3" for
     * three extra nights.
     */
    val extraNights = currentActivityBooking?.let { currentActivityBooking.calculateExtraNights() }?.toString() ?: "0"

    // The value helpers live in the AnalyticsEvent companion
    return with(AnalyticsEvent) {
        // The map has the same eight keys as the other upsell events. Dates go through formatTime
        // and the availability status through availabilityLabel, and then each value passes
        // through orNotAvailable.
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
