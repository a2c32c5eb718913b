/*
 * Room DAO for the product table, adding lookup by a list of ids and a full wipe to BaseDao.
 */
package com.norvino.smartboxbeneficiary.persistency.dao

import androidx.room.Dao
import androidx.room.Query
import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity
import core.data.local.base.dao.BaseDao
import io.reactivex.Single

@Dao
interface ProductDao : BaseDao<ProductEntity> {

    @Query("SELECT * FROM product WHERE product_id IN(:listOfIds)")
    fun findByIds(listOfIds: List<String>): Single<List<ProductEntity>>

    /**
     * Returns the number of deleted rows and runs on the calling thread.
     */
    @Query("DELETE from product")
    fun clear(): Int
}
