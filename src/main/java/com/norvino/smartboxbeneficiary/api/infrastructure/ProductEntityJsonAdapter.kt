package com.norvino.smartboxbeneficiary.api.infrastructure

import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalCountry
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalImage
import com.norvino.smartboxbeneficiary.services.box.model.LocalUniverse
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * A bundle's product travels inside its boxes' stored JSON. The Room entity keeps part of its
 * values outside its constructor, so it is written through this plain form.
 */
object ProductEntityJsonAdapter {
    data class StoredProduct(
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

    @ToJson
    fun toJson(product: ProductEntity) = StoredProduct(
        product.productId, product.name, product.description, product.isReservable, product.isMixed,
        product.isExchangeOnly, product.customType, product.images, product.universe, product.countries
    )

    @FromJson
    fun fromJson(stored: StoredProduct) = ProductEntity(
        stored.id, stored.name, stored.description, stored.isReservable, stored.isMixed, stored.isExchangeOnly,
        stored.customType, stored.images?.let { ArrayList(it) }, stored.universe, stored.countries?.let { ArrayList(it) }
    )
}
