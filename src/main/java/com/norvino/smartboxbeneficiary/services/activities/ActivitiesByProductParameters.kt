/*
 * Bundles the search inputs for ActivityApi.fetchActivitiesByProduct and
 * ActivityRepository.retrieveActivitiesByProduct; the nullable fields may be left unset.
 */
package com.norvino.smartboxbeneficiary.services.activities

import org.threeten.bp.LocalDate

data class ActivitiesByProductParameters(
    val productId: String,
    val voucherId: String,
    val language: String,
    val filter: String?,
    val date: LocalDate?,
    val coordinates: String?,
    val radius: String?,
    val brand: String,
    val country: String,
    val sort: String
)
