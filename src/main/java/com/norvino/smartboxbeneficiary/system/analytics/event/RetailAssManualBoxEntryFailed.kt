/*
 * Records a failed manual box-code entry by a retail assistant. The entered code, the assistant
 * URN and a failure reason go into the parameter map of AnalyticsEvent.
 */
package com.norvino.smartboxbeneficiary.system.analytics.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * The reason is keyed under PRODUCT_BOX_CODE_FAILED_REASON, the same key the scan-failed event
 * uses. Scan and manual failures therefore report reasons under one parameter and differ in
 * actionName and default screen.
 */
data class RetailAssManualBoxEntryFailed(
    val voucherCode: String?,
    val urn: String?,
    val message: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_MANUAL_INPUT,
) : AnalyticsEvent(
    screenName = trackingScreen,
    eventName = "Retail Asst. Manual Code Entry Failed",
    actionName = "retail_ass_manual_box_entry_failed",
    customParameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_CODE.parameterName to orNotAvailable(voucherCode),
        AnalyticsParameter.RETAIL_ASSISTANT_URN.parameterName to orNotAvailable(urn),
        AnalyticsParameter.PRODUCT_BOX_CODE_FAILED_REASON.parameterName to orNotAvailable(message),
    ),
)
