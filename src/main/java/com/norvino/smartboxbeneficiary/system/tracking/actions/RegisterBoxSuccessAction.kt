/*
 * Records a successful box registration. It uses the same three parameter keys as
 * RegisterBoxFailAction, so the two outcomes differ only in category and action.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter

/**
 * Leaves the screen to AnalyticsEvent's default and sends voucherId as PRODUCT_BOX_CODE after
 * orNotAvailable.
 */
internal data class RegisterBoxSuccessAction(
    private val source: String?,
    private val productId: String?,
    private val voucherId: String?
) : AnalyticsEvent(
    category = "Registered Box Success",
    action = "registered_box_success",
    params = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_BOX_CODE.parameterName to voucherId.orNotAvailable(),
        AnalyticsParameter.SOURCE.parameterName to source.orNotAvailable()
    )
)
