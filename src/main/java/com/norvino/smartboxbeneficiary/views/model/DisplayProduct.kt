package com.norvino.smartboxbeneficiary.views.model

import com.norvino.smartboxbeneficiary.persistency.model.local.LocalCountry
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalImage
import com.norvino.smartboxbeneficiary.services.box.model.LocalUniverse

/**
 * A stored product as the screens show it (see ProductEntity.toDisplayProduct).
 */
data class DisplayProduct(
    val productId: String,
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
