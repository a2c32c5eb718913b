/*
 * Pairs each listed activity id with its partner's coordinates, one page at a time as paging says.
 */
package com.norvino.smartboxbeneficiary.api.model

import java.math.BigDecimal

/**
 * Answer of GET /v1/product/{productId}/activities/locations: where each activity is.
 */
data class ProductActivitiesLocation(
    val data: Array<ActivityLocation> = emptyArray(),
    val paging: Pagination = Pagination()
) {
    /**
     * A missing partner becomes a PartnerPosition without coordinates.
     */
    data class ActivityLocation(
        val id: String,
        val partner: PartnerPosition = PartnerPosition()
    )

    /**
     * Both coordinates are null when unknown.
     */
    data class PartnerPosition(
        val latitude: BigDecimal? = null,
        val longitude: BigDecimal? = null
    )
}
