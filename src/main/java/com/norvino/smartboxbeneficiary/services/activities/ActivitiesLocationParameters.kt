package com.norvino.smartboxbeneficiary.services.activities

import org.threeten.bp.LocalDate as f_2

/**
 * Search criteria for ActivityApi.fetchActivities; only product, box, brand and country are
 * required.
 */
data class ActivitiesLocationParameters(
    val productId: String,
    val boxId: String,
    val searchText: String?,
    val date: f_2?,
    val listSort: String?,
    val brand: String,
    val country: String,
    val radius: String?,
    val coordinates: String?
)
