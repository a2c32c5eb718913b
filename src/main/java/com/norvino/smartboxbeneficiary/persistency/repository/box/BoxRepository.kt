/*
 * Repository for box data: box entities go through BaseRepository with the box DAO, while the
 * BoxDataSource product methods delegate to the product DAO. Each product method applies
 * subscribeOnIO to the Rx type it returns.
 */
package com.norvino.smartboxbeneficiary.persistency.repository.box

import com.norvino.smartboxbeneficiary.persistency.PartnerDatabase
import com.norvino.smartboxbeneficiary.persistency.model.BoxEntity
import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity
import com.norvino.smartboxbeneficiary.persistency.repository.base.BaseRepository
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import io.reactivex.Single
import io.reactivex.Completable

/**
 * Repository that handles Box instances..
 */
class BoxRepository(private val database: PartnerDatabase)
    : BaseRepository<BoxEntity>(database.boxDao()), BoxDataSource {

    private val boxDao = database.boxDao()

    private val productDao = database.productDao()

    private val userDao = database.userDao()

    override fun insertProducts(products: List<ProductEntity>): Single<List<Long>> = this.productDao.insertAll(products).subscribeOnIO()

    /**
     * Returns only the products whose ids appear in the list; unknown ids are simply absent from
     * the result.
     */
    override fun getProductsByIds(listOfIds: List<String>): Single<List<ProductEntity>> = this.productDao.findByIds(listOfIds).subscribeOnIO()

    /**
     * fromAction defers the synchronous clear() until subscription and discards its deleted-row
     * count.
     */
    override fun clearProducts(): Completable = Completable.fromAction { productDao.clear() }.subscribeOnIO()

    companion object
}
