/*
 * Describes the analytics event sent when the extra-night popup is closed, and its only parameter
 * is the voucher id.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The action text comes from tapLabel, which receives the nullable tapOutsideToClose flag
 * unchanged, so null, true and false each reach it. The screen defaults to BOX_DETAILS.
 */
data class ExtraNightPopupBottomSheetClosed(
    private val voucherId: String?,
    private val tapOutsideToClose: Boolean?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_DETAILS,
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    category = "Booking Funnel",
    eventName = "extra_night_popup_closed",
    eventLabel = "Extra Night Popup Closed",
    eventAction = tapLabel(tapOutsideToClose),
    parameters = mapOf(
        Pair(
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName,
            voucherId.orNotAvailable(),
        ),
    ),
)
