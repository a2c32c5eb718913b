/*
 * Builds the completion event for a retail assistant's barcode scan. Its names and three
 * parameters are fixed at construction by passing them to the AnalyticsEvent constructor.
 */
package com.norvino.smartboxbeneficiary.system.analytics.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The screen defaults to VOUCHER_AUTO_INPUT, as in the scan-failed event. voucherCode lands under
 * PRODUCT_BOX_CODE and productId under PRODUCT_BOX_ID, each first run through orNotAvailable. As a
 * data class, two events with equal fields compare equal.
 */
data class RetailAssBoxScanSuccess(
    val voucherCode: String?,
    val productId: String?,
    val retailUrn: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_AUTO_INPUT,
) : AnalyticsEvent(
    screenName = trackingScreen,
    eventName = "Retail Asst. Barcode Scan Completed",
    actionName = "retail_ass_box_scan_success",
    customParameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_CODE.parameterName to orNotAvailable(voucherCode),
        AnalyticsParameter.RETAIL_ASSISTANT_URN.parameterName to orNotAvailable(retailUrn),
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to orNotAvailable(productId),
    )
)
