/*
 * Models one activity row: a BoxActivity with its list position and display flags, where faded,
 * gone and enableFavourites can change after construction. Equality first goes through
 * BaseActivityInfo, which compares the index, the activity data and headerIndex. It then checks
 * every flag and the derived COVID-19 certification value. hashCode folds the same fields with
 * factor 31, so changing a mutable flag changes the hash.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.states.Partner

open class ActivityInfo(
    activityIndex: Int,
    override val activityData: BoxActivity,
    val highlighted: Boolean = false,
    open val favourite: Boolean = false,
    open var faded: Boolean = false,
    open var gone: Boolean = false,
    open var enableFavourites: Boolean = true
) : BaseActivityInfo(activityIndex, activityData) {
    /**
     * Private backing value for the read-only headerIndex override; it starts at 0.
     */
    private var headerIndex2: Int = 0

    override val headerIndex: Int
        get() = headerIndex2

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityInfo) return false
        if (!super.equals(other)) return false
        if (activityData != other.activityData) return false
        if (highlighted != other.highlighted) return false
        if (favourite != other.favourite) return false
        if (faded != other.faded) return false
        if (gone != other.gone) return false
        if (headerIndex != other.headerIndex) return false
        if (enableFavourites != other.enableFavourites) return false
        return covid19Partner == other.covid19Partner
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + activityData.hashCode()
        result = 31 * result + highlighted.hashCode()
        result = 31 * result + headerIndex
        result = 31 * result + favourite.hashCode()
        result = 31 * result + faded.hashCode()
        result = 31 * result + gone.hashCode()
        result = 31 * result + enableFavourites.hashCode()
        result = 31 * result + (covid19Partner?.hashCode() ?: 0)
        return result
    }

    override fun toString() = "ActivityInfo($activityIndex, ${activityData.basicInfo?.name}, favourite:$favourite, faded:$faded), gone:$gone, enableFavourites:$enableFavourites"
    /**
     * Null when basicInfo, partner or certifications is missing; otherwise whether the
     * certifications contain COVID_19. It is recomputed on each read, and equals treats null and
     * false as different.
     */
    val covid19Partner: Boolean?
        get() = activityData.basicInfo
            ?.partner
            ?.certifications
            ?.contains(Partner.PartnerCertification.COVID_19)
}
