/*
 * Records a retail assistant's attempt to enter a box code by hand, before any outcome is known.
 * The matching failure and success events use the same keys for the code and the URN.
 */
package com.norvino.smartboxbeneficiary.system.analytics.event

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Unlike the success event, it carries no product ID, only the code and the URN, each passed
 * through orNotAvailable. It defaults to the manual-input screen.
 */
data class RetailAssManualBoxEntryAttempt(
    val voucherCode: String?,
    val urn: String?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_MANUAL_INPUT,
) : AnalyticsEvent(
    screenName = trackingScreen,
    eventName = "Retail Asst. Manual Code Entry Attempt",
    actionName = "retail_ass_manual_box_entry_attempt",
    customParameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_CODE.parameterName to orNotAvailable(voucherCode),
        AnalyticsParameter.RETAIL_ASSISTANT_URN.parameterName to orNotAvailable(urn),
    ),
)
