/*
 * Builds the event for collapsing a voucher description with action
 * "voucher_description_collapse", category "Box Viewed" and label "Voucher Description Collapse".
 * Its only parameter is productId under "product.box.id".
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Shares designation "Menu Items" and category with VoucherDescriptionExpanded. Only the action
 * and label tell the two apart, so those strings must stay distinct.
 */
data class VoucherDescriptionCollapsed(val productId: String?, val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_OPTIONS) :
    AnalyticsEvent(
        screen = trackingScreen,
        analyticsDesignation = "Menu Items",
        analyticsAction = "voucher_description_collapse",
        parameters = mapOf(
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable()
        ),
        eventCategory = "Box Viewed",
        eventLabel = "Voucher Description Collapse"
    )
