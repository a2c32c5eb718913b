package com.norvino.smartboxbeneficiary.booking.util

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder

/**
 * Extension function to map a SortOrder to its corresponding API parameter value.
 */
fun SortOrder.getApiParam(): String {
    // These strings are sent to the API as the sort value, so they must match what the server
    // accepts. The exhaustive when means a new SortOrder will not compile until it has a value
    // here.
    return when (this) {
        SortOrder.MOST_RECENT -> "most_recent"
        SortOrder.BEST_REVIEWS -> "rating_desc"
        SortOrder.MOST_RELEVANT -> "most_relevant"
    }
}

/**
 * Extension function to map a SortOrder to its corresponding string resource ID.
 */
fun SortOrder.getResourceName(): Int {
    // Also exhaustive, so both mappings must be extended together.
    return when (this) {
        SortOrder.MOST_RECENT -> R.string.sort_most_recent
        SortOrder.BEST_REVIEWS -> R.string.sort_best_reviews
        SortOrder.MOST_RELEVANT -> R.string.sort_most_relevant
    }
}
