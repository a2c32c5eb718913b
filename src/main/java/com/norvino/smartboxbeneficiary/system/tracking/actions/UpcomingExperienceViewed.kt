package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import org.threeten.bp.LocalDate

/**
 * Upcoming experience details viewed.
 */
data class UpcomingExperienceViewed(
    private val productId: String?,
    private val experienceId: String,
    private val bookingStatus: String,
    private val arrivalDate: LocalDate?,
    private val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPCOMING_DETAILS,
) : AnalyticsEvent(
    screen = trackingScreen,
    category = "Upcoming Experience Viewed",
    action = "upcoming_experience_viewed",
    value = mapOf(
        AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_EXPERIENCE_ID.parameterName to experienceId.orNotAvailable(),
        AnalyticsParameter.PRODUCT_BOOKING_STATUS.parameterName to bookingStatus.orNotAvailable(),
        AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to arrivalDate.formatIsoDate().orNotAvailable()
    ),
)
