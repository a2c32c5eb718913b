/*
 * Bundles the search inputs passed with an offset and a limit to ActivityApi.fetchActivities; the
 * nullable fields may be left unset.
 */
package com.norvino.smartboxbeneficiary.services.activities

import org.threeten.bp.LocalDate

data class ActivitiesLocationParameters(
    val productId: String,
    val boxId: String,
    val searchText: String?,
    val date: LocalDate?,
    val listSort: String?,
    val brand: String,
    val country: String,
    val radius: String?,
    val coordinates: String?
)
