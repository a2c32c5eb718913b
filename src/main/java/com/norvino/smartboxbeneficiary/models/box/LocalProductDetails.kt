/*
 * Holds product details for local use: only id is required, and every other field is nullable, so
 * missing values stay null instead of taking defaults.
 */
package com.norvino.smartboxbeneficiary.models.box

import com.norvino.smartboxbeneficiary.persistency.model.local.LocalCountry
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalImage
import com.norvino.smartboxbeneficiary.services.box.model.LocalUniverse

data class LocalProductDetails(
    val id: String,
    val name: String?,
    val description: String?,
    val isReservable: Boolean?,
    val isMixed: Boolean?,
    val isExchangeOnly: Boolean?,
    val customType: String?,
    val images: List<LocalImage>?,
    val universe: LocalUniverse?,
    val countries: List<LocalCountry>?
)
