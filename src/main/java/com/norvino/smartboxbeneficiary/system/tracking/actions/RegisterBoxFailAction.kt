/*
 * Records a failed box registration with product id, box code and source parameters, each passed
 * through orNotAvailable.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter

/**
 * No screen is passed, so the event uses AnalyticsEvent's default screen. voucherId is sent under
 * the box-code key.
 */
internal data class RegisterBoxFailAction(
    private val source: String?,
    private val productId: String?,
    private val voucherId: String?
) : AnalyticsEvent(
    category = "Registered Box Fail",
    action = "registered_box_fail",
    params = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_BOX_CODE.parameterName to voucherId.orNotAvailable(),
        AnalyticsParameter.SOURCE.parameterName to source.orNotAvailable()
    )
)
