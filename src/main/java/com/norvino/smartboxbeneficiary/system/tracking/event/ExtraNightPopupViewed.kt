/*
 * Builds the booking-funnel event for showing the extra night popup, with the voucher id as its
 * only parameter.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The screen defaults to BOX_DETAILS. The fourth and fifth positional strings hold the same text.
 * voucherId is stored under PRODUCT_BOX_ID after passing through orNotAvailable.
 */
data class ExtraNightPopupViewed(private val voucherId: String?, private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_DETAILS) :
    AnalyticsEvent(
        trackingScreen, "Booking Funnel", "extra_night_popup_viewed", "Extra Night Popup Viewed", "Extra Night Popup Viewed",
        trackingEvent = mapOf(
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName to voucherId.orNotAvailable()
        )
    ){
    override fun toString(): String {
        return "ExtraNightPopupBottomSheetViewed(voucherId=$voucherId, trackingScreen=$trackingScreen)"
    }
}
