/*
 * Extension helpers over activity models that get the partner's location and formatted address,
 * read the featured flag and the main image, match a category against a remote list, and turn a
 * BaseActivity into a BoxActivity.
 */
package com.norvino.smartboxbeneficiary.services.activity.model.activity

import com.google.android.gms.maps.model.LatLng
import com.norvino.smartboxbeneficiary.state.states.BaseActivity
import com.norvino.smartboxbeneficiary.state.states.Coordinates
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.util.getSpecialActivityTypesList
import com.norvino.smartboxbeneficiary.booking.util.formatFullAddress
import com.norvino.smartboxbeneficiary.booking.util.toLatLng
import java.math.BigDecimal

fun toLatLng(basicData: BasicInfo?): LatLng? =
    toLatLng(basicData?.partner)

fun BoxActivity?.partnerName(): String =
    formatFullAddress(
        this?.basicInfo?.partner
    )

fun BasicInfo?.isFeatured(): Boolean = this?.featured ?: false

/**
 * Matches the category against the comma-separated remote list without regard to case, and entries
 * are not trimmed; a null receiver gives false. With "Spa,Sport" and category "SPORT", the list
 * becomes [spa, sport] and the result is true.
 */
fun FullInfo?.matchesConfiguredCategory(): Boolean {
    return this?.let {
        RemoteConfiguration.getSpecialActivityTypesList()
            .split(",")
            .map {
                it.toLowerCase()
            }.contains(
                it.category
                    .toLowerCase()
                    .toLowerCase()
            )
    } ?: false
}

/**
 * Returns the first image whose type is MAIN, or null when images is null or no image has that
 * type.
 */
fun BasicInfo.getMainImage(): ItemImage? =
    this.images?.find {
        it.type == ItemImage.ImageType.MAIN
    }

/**
 * The id comes from the receiver while position takes the activityId argument; when coordinates
 * are null, both components default to zero.
 */
fun BaseActivity.toBoxActivity(activityId: Int) =
    BoxActivity(
        id = id,
        position = activityId,
        basicInfo = BasicInfo(name = this.name),
        coordinates = this.coordinates ?: Coordinates(
            BigDecimal.ZERO,
            BigDecimal.ZERO
        )
    )
