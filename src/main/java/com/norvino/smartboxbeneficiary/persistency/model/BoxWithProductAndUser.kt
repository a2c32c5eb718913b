/*
 * Room result that loads a box row together with the product and user rows whose keys equal its
 * box_product_id and box_user_email columns.
 */
package com.norvino.smartboxbeneficiary.persistency.model

import androidx.room.Embedded
import androidx.room.Relation

class BoxWithProductAndUser {
    @Embedded
    lateinit var box: BoxEntity

    @Relation(
        entity = ProductEntity::class,
        parentColumn = "box_product_id",
        entityColumn = "product_id"
    )
    /**
     * Empty when no row matches; never more than one, since product_id is a primary key.
     */
    internal lateinit var products: List<ProductEntity>

    @Relation(
        entity = UserEntity::class,
        parentColumn = "box_user_email",
        entityColumn = "user_email"
    )
    internal lateinit var users: List<UserEntity>
}
