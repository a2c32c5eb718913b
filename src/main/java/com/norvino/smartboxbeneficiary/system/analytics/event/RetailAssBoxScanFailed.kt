/*
 * Describes the analytics event sent when a retail assistant's barcode scan of a box fails. It is
 * built entirely in the superclass constructor call, from two nullable strings and a screen.
 */
package com.norvino.smartboxbeneficiary.system.analytics.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Both values pass through orNotAvailable before entering the map. The URN is keyed under
 * RETAIL_ASS_BOX_SCAN_FAILED_URN, not the RETAIL_ASSISTANT_URN key the other retail-assistant
 * events use.
 */
data class RetailAssBoxScanFailed(
    val message: String?,
    val urn: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_AUTO_INPUT,
) : AnalyticsEvent(
    screenName = trackingScreen,
    eventName = "Retail Asst. Barcode Scan Failed",
    actionName = "retail_ass_box_scan_failed",
    customParameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_CODE_FAILED_REASON.parameterName to orNotAvailable(
            message
        ),
        AnalyticsParameter.RETAIL_ASS_BOX_SCAN_FAILED_URN.parameterName to orNotAvailable(urn),
    ),
)
