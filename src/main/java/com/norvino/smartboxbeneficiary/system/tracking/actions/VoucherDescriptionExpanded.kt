/*
 * Builds the event for expanding a voucher description with action "voucher_description_expand",
 * category "Box Viewed" and label "Voucher Description Expand". Its only parameter is productId
 * under "product.box.id".
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Mirrors VoucherDescriptionCollapsed except for action and label. Changing the shared designation
 * or category in one without the other splits the pair in reports.
 */
data class VoucherDescriptionExpanded(val productId: String?, val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_OPTIONS) :
    AnalyticsEvent(
        screen = trackingScreen,
        analyticsDesignation = "Menu Items",
        analyticsAction = "voucher_description_expand",
        parameters = mapOf(
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable()
        ),
        eventCategory = "Box Viewed",
        eventLabel = "Voucher Description Expand"
    )
