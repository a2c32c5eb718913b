package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivityFilter

/**
 * A [IndexedInfo] to display a button that shows more activities in a section list.
 *
 * @property isEnabled Whether the show more button is enabled.
 * @property requestTypes The [ActivityFilter] to use when requesting more activities.
 */
class ShowMoreActivitiesInfo(val isEnabled: Boolean = true,
                             val requestTypes: ActivityFilter) : IndexedInfo {
    override var headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShowMoreActivitiesInfo) return false

        if (isEnabled != other.isEnabled) return false
        if (headerIndex != other.headerIndex) return false

        // requestTypes is compared through ActivityFilter's own equals, after the cheaper field
        // checks.
        return requestTypes == other.requestTypes
    }

    override fun hashCode(): Int {
        // Example: isEnabled true hashes to 1231, so a requestTypes hash of 10 and headerIndex 2
        // give (1231 + 10) * 31 + 2 = 38473.
        return (isEnabled.hashCode() + requestTypes.hashCode()) * 31 + headerIndex
    }

    override fun toString(): String {
        return "ShowMoreActivitiesInfo(isEnabled=$isEnabled, requestTypes($requestTypes), headerIndex=$headerIndex)"
    }
}
