package com.norvino.smartboxbeneficiary.api.infrastructure

import com.norvino.smartboxbeneficiary.models.box.LocalProductDetails
import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * A bundle's product travels inside its boxes' stored JSON. The Room entity keeps part of its
 * values outside its constructor, so it is written through its stored form, LocalProductDetails.
 */
object ProductEntityJsonAdapter {
    @ToJson
    fun toJson(product: ProductEntity) = LocalProductDetails(
        product.productId, product.name, product.description, product.isReservable, product.isMixed,
        product.isExchangeOnly, product.customType, product.images, product.universe, product.countries
    )

    @FromJson
    fun fromJson(stored: LocalProductDetails) = ProductEntity(
        stored.id, stored.name, stored.description, stored.isReservable, stored.isMixed, stored.isExchangeOnly,
        stored.customType, stored.images?.let { ArrayList(it) }, stored.universe, stored.countries?.let { ArrayList(it) }
    )
}
