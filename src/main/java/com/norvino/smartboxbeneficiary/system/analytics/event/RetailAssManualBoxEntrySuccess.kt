/*
 * Records a completed manual box-code entry. It uses the same keys as RetailAssBoxScanSuccess but
 * has its own event and action names and a manual-input default screen.
 */
package com.norvino.smartboxbeneficiary.system.analytics.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Here urn maps to RETAIL_ASSISTANT_URN, as retailUrn does in the scan event, and productId goes
 * under PRODUCT_BOX_ID. Each nullable value is run through orNotAvailable before it is stored.
 */
data class RetailAssManualBoxEntrySuccess(
    val voucherCode: String?,
    val productId: String?,
    val urn: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_MANUAL_INPUT,
) : AnalyticsEvent(
    screenName = trackingScreen,
    eventName = "Retail Asst. Manual Code Entry Completed",
    actionName = "retail_ass_manual_box_entry_success",
    customParameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_CODE.parameterName to orNotAvailable(voucherCode),
        AnalyticsParameter.RETAIL_ASSISTANT_URN.parameterName to orNotAvailable(urn),
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to orNotAvailable(productId),
    )
)
