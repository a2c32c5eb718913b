/*
 * Immutable value grouping every input of an activities request: product, filter, optional date,
 * sort key, voucher and three display flags.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.utils

import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import org.threeten.bp.LocalDate

data class ActivitiesRequestParameters(
    val productId: String?,
    val filter: FilterInformation,
    val date: LocalDate?,
    val sort: String,
    val voucherId: String,
    val shouldEnableFavourites: Boolean,
    val shouldShowPromotionalBanner: Boolean,
    val shouldShowCovidBanner: Boolean
)
