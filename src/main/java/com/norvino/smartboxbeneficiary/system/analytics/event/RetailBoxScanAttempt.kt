/*
 * Describes a scan attempt as an analytics event: the voucher code and retail URN each go through
 * AnalyticsEvent.parameterValue into a two-entry parameter map, sent under a fixed tracking id and
 * event type.
 */
package com.norvino.smartboxbeneficiary.system.analytics.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Both values are nullable and are passed to parameterValue as they are; the screen is
 * VOUCHER_AUTO_INPUT unless a caller names another.
 */
data class RetailBoxScanAttempt(
    val voucherCode: String?,
    val retailUrn: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_AUTO_INPUT
) : AnalyticsEvent(
    trackingScreen = trackingScreen,
    trackingId = "Retail Asst. Barcode Scan Attempt",
    eventType = "retail_ass_box_scan_attempt",
    parameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_CODE.parameterName to AnalyticsEvent.parameterValue(voucherCode),
        AnalyticsParameter.RETAIL_ASSISTANT_URN.parameterName to AnalyticsEvent.parameterValue(retailUrn)
    )
)
