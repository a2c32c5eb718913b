/*
 * Stores a product row for the boxes. Its list fields are ArrayList because the RoomConverters
 * readers for images and countries return ArrayList copies.
 */
package com.norvino.smartboxbeneficiary.persistency.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalCountry
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalImage
import com.norvino.smartboxbeneficiary.services.box.model.LocalUniverse

/**
 * A product as stored for the boxes.
 */
@Entity(tableName = "product")
class ProductEntity(
    id: String,
    @ColumnInfo(name = "product_name") val name: String?,
    @ColumnInfo(name = "product_description") val description: String?,
    reservable: Boolean?,
    mixed: Boolean?,
    exchangeOnly: Boolean?,
    @ColumnInfo(name = "product_custom_type") val customType: String?,
    @ColumnInfo(name = "product_images") val images: ArrayList<LocalImage>?,
    @ColumnInfo(name = "product_universe") val universe: LocalUniverse?,
    @ColumnInfo(name = "product_countries") val countries: ArrayList<LocalCountry>?
) {
    /**
     * The id, reservable, mixed and exchangeOnly parameters are plain constructor values copied
     * into these annotated properties. This key column is the one BoxWithProductAndUser joins
     * box_product_id against.
     */
    @PrimaryKey @ColumnInfo(name = "product_id") val productId: String = id
    @ColumnInfo(name = "product_is_reservable") val isReservable: Boolean? = reservable
    @ColumnInfo(name = "product_is_mixed") val isMixed: Boolean? = mixed
    @ColumnInfo(name = "product_is_exchange_only") val isExchangeOnly: Boolean? = exchangeOnly
}
