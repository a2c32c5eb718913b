/*
 * Declares the per-product favourites operations: fetching ids or detailed activities as Singles,
 * and adding or deleting one favourite as Completables.
 */
package com.norvino.smartboxbeneficiary.services.favourites

import com.norvino.smartboxbeneficiary.api.model.FavoriteActivity
import com.norvino.smartboxbeneficiary.api.model.ProductFavoriteActivitiesDetailed
import io.reactivex.Completable
import io.reactivex.Single

interface FavouritesService {
    fun getFavouriteIds(product: String): Single<List<String>>

    fun getFavouritesDetailed(product: String): Single<ProductFavoriteActivitiesDetailed>

    fun addFavourite(product: String, favoriteActivity: FavoriteActivity): Completable

    fun deleteFavourite(product: String, favoriteActivityId: String): Completable
}
