package com.norvino.smartboxbeneficiary.persistency.repository.box

import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity
import io.reactivex.Single
import io.reactivex.Completable

/**
 * Product persistence for boxes; the calls return streams instead of blocking.
 */
interface BoxDataSource {

    /**
     * Insert a list of Product
     *
     * @param products    the list of products
     * @return the list of Row
     */
    fun insertProducts(products: List<ProductEntity>): Single<List<Long>>

    /**
     * Retrieve all products matching the given ids
     *
     * @param listOfIds the ids list of products
     * @return the list of products
     */
    fun getProductsByIds(listOfIds: List<String>): Single<List<ProductEntity>>

    /**
     * Removes every stored product; the deleted-row count is discarded.
     */
    fun clearProducts(): Completable
}
