/*
 * Models one activity row with an optional LocalSbxPlusActivityProduct and the same display flags
 * as ActivityInfo. It is not a subclass of ActivityInfo, so the two types never compare equal. The
 * BoxActivity is passed to the base as activityData, and headerIndex is writable through a private
 * backing value. hashCode folds each field that equals checks with factor 31, so equal instances
 * hash alike.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activityplus.model.LocalSbxPlusActivityProduct
import com.norvino.smartboxbeneficiary.state.states.Partner

open class ActivityPlusInfo(
    activityIndex: Int,
    val plusActivityData: BoxActivity,
    val highlighted: Boolean = false,
    open val favourite: Boolean = false,
    open var faded: Boolean = false,
    open var gone: Boolean = false,
    open var enableFavourites: Boolean = true,
    val plusProduct: LocalSbxPlusActivityProduct? = null
) : BaseActivityInfo(activityIndex, plusActivityData) {
    private var headerIndex6: Int = 0

    override var headerIndex: Int
        get() = headerIndex6
        set(value) {
            headerIndex6 = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityPlusInfo) return false
        // The base check reads headerIndex through this class's override, so it compares the
        // settable value rather than the base's 0.
        if (!super.equals(other)) return false
        // activityData is the base property, which holds the same object passed in as
        // plusActivityData.
        if (activityData != other.activityData) return false
        if (highlighted != other.highlighted) return false
        if (favourite != other.favourite) return false
        if (faded != other.faded) return false
        if (gone != other.gone) return false
        if (headerIndex != other.headerIndex) return false
        if (enableFavourites != other.enableFavourites) return false
        if (plusProduct != other.plusProduct) return false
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
        // A null plusProduct contributes 0; otherwise its own hashCode is used.
        result = 31 * result + (plusProduct?.hashCode() ?: 0)
        result = 31 * result + (covid19Partner?.hashCode() ?: 0)
        return result
    }

    override fun toString() = "ActivityInfo($activityIndex, ${plusActivityData.basicInfo?.name}, favourite:$favourite, faded:$faded), gone:$gone, enableFavourites:$enableFavourites plusProduct: $plusProduct"
    /**
     * Null when any link of basicInfo, partner or certifications is missing; otherwise whether
     * COVID_19 is among the certifications.
     */
    val covid19Partner: Boolean?
        get() = plusActivityData.basicInfo
            ?.partner
            ?.certifications
            ?.contains(Partner.PartnerCertification.COVID_19)
}
