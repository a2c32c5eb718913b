/*
 * Defines the analytics events for the reviews flow: opening the reviews list, changing its sort
 * order and scrolling through it. Each nested data class builds its parameter map from its own
 * fields in the AnalyticsEvent constructor call. The companion turns the ReviewsSource entry point
 * into the string sent with the open event.
 */
package com.norvino.smartboxbeneficiary.system.tracking.event

import com.norvino.smartboxbeneficiary.booking.util.getApiParam
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Acts only as a grouping: the nested events extend AnalyticsEvent rather than this sealed class,
 * so they are created by their qualified name.
 */
internal sealed class ReviewsTracking {

    /**
     * Defaults to the ACTIVITY_DETAIL screen. The source goes through toParameterValue, so the
     * value sent is one of the five fixed strings.
     */
    data class OpenReviewsList(
        val productId: String?,
        val activityId: String,
        val source: ReviewsSource,
        val trackingScreen: AnalyticsScreen = AnalyticsScreen.ACTIVITY_DETAIL
    ) : AnalyticsEvent(
        screen = trackingScreen,
        actionName = "Open Reviews List",
        eventName = "open_reviews_list",
        parameters = mapOf<String, String>(
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
            AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to activityId.orNotAvailable(),
            AnalyticsParameter.REVIEWS_SOURCE.parameterName to toParameterValue(source).orNotAvailable()
        )
    )

    /**
     * Sends whatever getApiParam returns for the chosen sort order, and defaults to the
     * OVERALL_RATINGS screen.
     */
    data class ChangeReviewsSort(
        val productId: String?,
        val activityId: String,
        val sortType: SortOrder,
        val trackingScreen: AnalyticsScreen = AnalyticsScreen.OVERALL_RATINGS
    ) : AnalyticsEvent(
        screen = trackingScreen,
        actionName = "Sort Reviews",
        eventName = "sort_reviews",
        parameters = mapOf<String, String>(
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
            AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to activityId.orNotAvailable(),
            AnalyticsParameter.REVIEWS_LIST_SORT_TYPE.parameterName to sortType.getApiParam().orNotAvailable()
        )
    )

    /**
     * The progression is read as a percentage: 45 becomes 0.45f and is formatted as "0.45". Where
     * the default locale writes "0,45", the replace restores the dot.
     */
    data class ChangedScroll(
        val productId: String?,
        val activityId: String,
        val reviewsTotalOfScrolledItems: Int,
        val reviewsListScrolledProgression: Int,
        val trackingScreen: AnalyticsScreen = AnalyticsScreen.OVERALL_RATINGS
    ) : AnalyticsEvent(
        screen = trackingScreen,
        actionName = "Reviews Scroll",
        eventName = "reviews_scroll",
        parameters = mapOf<String, String>(
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable(),
            AnalyticsParameter.PRODUCT_ACTIVITY_ID.parameterName to activityId.orNotAvailable(),
            AnalyticsParameter.REVIEWS_TOTAL_OF_SCROLLED_ITEMS.parameterName to reviewsTotalOfScrolledItems.toString().orNotAvailable(),
            // percentage sent as a ratio with two decimals, always using a dot as separator
            AnalyticsParameter.REVIEWS_LIST_SCROLLED_PROGRESSION.parameterName to String.format("%.2f", reviewsListScrolledProgression.toFloat() / 100).replace(",", ".").orNotAvailable()
        )
    )

    companion object {
        // Written as a when expression over the enum, so adding a ReviewsSource entry without a
        // branch here stops compilation.
        fun toParameterValue(source: ReviewsSource): String = when (source) {
            ReviewsSource.Item1 -> "item1"
            ReviewsSource.Item2 -> "item2"
            ReviewsSource.Item3 -> "item3"
            ReviewsSource.SeeAll -> "seeAll"
            ReviewsSource.Arrow -> "arrow"
        }

        enum class ReviewsSource {
            Item1,
            Item2,
            Item3,
            SeeAll,
            Arrow
        }
    }
}
