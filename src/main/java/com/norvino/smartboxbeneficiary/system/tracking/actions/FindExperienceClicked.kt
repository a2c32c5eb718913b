/*
 * Builds the event for a find-experience tap with action "find_experience_click", designation
 * "Menu Items", and category and label both "Box Viewed". Its only parameter is productId under
 * "product.box.id".
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * As a data class, its equality uses only productId and trackingScreen.
 */
data class FindExperienceClicked(val productId: String?, val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_OPTIONS) :
    AnalyticsEvent(
        screen = trackingScreen,
        analyticsDesignation = "Menu Items",
        analyticsAction = "find_experience_click",
        parameters = mapOf(
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable()
        ),
        eventCategory = "Box Viewed",
        eventLabel = "Box Viewed"
    )
