/*
 * Describes the analytics event sent when the extra-night banner is clicked, as an AnalyticsEvent
 * whose category, name, label and action are fixed strings. All eight parameters are computed
 * once, while the constructor runs, from the voucher id and the upsell selection, and the event
 * then carries a finished map keyed by AnalyticsParameter names. Nullable steps are chained with
 * safe calls, so a null selection turns each derived value into null before it reaches
 * orNotAvailable. The price is the exception: the elvis operator turns it into the string "0"
 * first.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.upsell.calculateAmountOfExtraNights
import com.norvino.smartboxbeneficiary.upsell.calculateAvailabilityStatus
import com.norvino.smartboxbeneficiary.upsell.calculatePrice
import com.norvino.smartboxbeneficiary.util.formatCurrency
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation

/**
 * As a data class, its equality and hashing come from the three constructor properties. The price
 * is formatted with the locale that LocaleManager reports at construction, so a later change of
 * locale does not alter an event already built. mapOf keeps the insertion order shown here, and if
 * two parameterName values were equal the later pair would replace the earlier one.
 */
data class ExtraNightBannerClick(
    private val voucherId: String?,
    private val upsellInformation: UpsellSelectionInformation?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_ACTIVITY_DETAILS,
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    category = "Booking Funnel",
    eventName = "extra_night_banner_click",
    eventLabel = "Extra Night Banner Click",
    eventAction = "Extra Night Banner Click",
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
        Pair(
            AnalyticsParameter.PRODUCT_PRICE.parameterName,
            (upsellInformation
                ?.calculatePrice()
                ?.formatCurrency(LocaleManager.getSelectedLocale()) ?: "0").orNotAvailable()
        ),
    ),
)
