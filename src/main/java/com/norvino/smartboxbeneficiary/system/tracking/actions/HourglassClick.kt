/*
 * Builds the event for an hourglass tap with action "hourglass_click" and two parameters:
 * productId under "product.box.id" and expirationDate under "product.activity.expirationDate".
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import org.threeten.bp.LocalDate

/**
 * The date goes through formatIsoDate before orNotAvailable, so a missing id or date still reaches
 * orNotAvailable, and the literal map always holds both keys.
 */
data class HourglassClick(
    val productId: String?,
    val expirationDate: LocalDate?,
    val trackingScreen: AnalyticsScreen = AnalyticsScreen.BOX_OPTIONS
) : AnalyticsEvent(
    screen = trackingScreen,
    analyticsDesignation = "Hourglass Click",
    analyticsAction = "hourglass_click",
    eventCategory = "Hourglass Click",
    eventLabel = "Box Details Screen",
    parameters = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_EXPIRATION_DATE.parameterName to expirationDate.formatIsoDate().orNotAvailable()
    )
)
