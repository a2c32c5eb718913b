package com.norvino.smartboxbeneficiary.persistency.model

import androidx.room.Embedded
import androidx.room.Relation

class BoxWithProductAndUser {
    @Embedded
    lateinit var box: BoxEntity

    @Relation(
        entity = ProductEntity::class,
        parentColumn = "productId",
        entityColumn = "productId"
    )
    internal lateinit var products: List<ProductEntity>

    @Relation(
        entity = UserEntity::class,
        parentColumn = "userEmail",
        entityColumn = "email"
    )
    internal lateinit var users: List<UserEntity>
}
