package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import org.threeten.bp.LocalDateTime

/**
 * All ten parameters are computed once, in the constructor, and mapOf keeps the order written. The
 * night counts go through a safe-call toString() first, so a null count reaches orNotAvailable as
 * null. The Plus flag is "false" when plusBoxId is null or blank and "true" otherwise, so
 * an id of "  " counts as absent. The screen defaults to UPSELL_ACTIVITY_DETAILS.
 */
data class ActivityPriceBreakdown(private val voucherId : String?, private val activityId: String?, private val checkInDate: LocalDateTime?, private val checkOutDate : LocalDateTime?, private val includedNights: Int?, private val extraNights : Int?, private val price: LocalPrice?, private val plusBoxId: String?, private val plusPrice: LocalPrice?, private val trackingScreen: AnalyticsScreen = AnalyticsScreen.UPSELL_ACTIVITY_DETAILS) : AnalyticsEvent(trackingScreen, "Price Breakdown", "price_breakdown_tapped", "Price Breakdown - tap", "Price Breakdown Displayed",
    trackingEvent = mapOf(
     AnalyticsParameter.PRODUCT_BOX_ID.parameterName to voucherId.orNotAvailable(),
     AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to activityId.orNotAvailable(),
     AnalyticsParameter.PRODUCT_ARRIVAL_DATE.parameterName to checkInDate.formatTime().orNotAvailable(),
     AnalyticsParameter.PRODUCT_CHECKOUT_DATE.parameterName to checkOutDate.formatTime().orNotAvailable(),
     AnalyticsParameter.PRODUCT_INCLUDED_NIGHTS.parameterName to includedNights?.toString().orNotAvailable(),
     AnalyticsParameter.PRODUCT_EXTRA_NIGHTS.parameterName to extraNights?.toString().orNotAvailable(),
     AnalyticsParameter.PRODUCT_EXTRA_NIGHTS_PRICE_RANGE.parameterName to price.priceBucket().orNotAvailable(),
     AnalyticsParameter.PRODUCT_ACTIVITY_SBX_PLUS_INCLUDED_NIGHTS.parameterName to (if (plusBoxId.isNullOrBlank()) (false.toString()) else (true.toString())).orNotAvailable(),
     AnalyticsParameter.PRODUCT_ACTIVITY_SBX_PLUS_BOX_ID.parameterName to plusBoxId.orNotAvailable(),
     AnalyticsParameter.PRODUCT_ACTIVITY_SBX_PLUS_PRICE_RANGE.parameterName to plusPrice.priceBucket().orNotAvailable()
    )) {
    override fun toString(): String {
        return "ActivityPriceBreakdown(voucherId=$voucherId, activityId=$activityId, checkInDate=$checkInDate, checkOutDate=$checkOutDate, includedNights=$includedNights, extraNights=$extraNights, price=$price, plusBoxId=$plusBoxId, plusPrice=$plusPrice, trackingScreen=$trackingScreen)"
    }
}
