package com.norvino.smartboxbeneficiary.services.favourites

import com.norvino.smartboxbeneficiary.api.model.ProductFavoriteActivitiesDetailed
import io.reactivex.Completable
import io.reactivex.Observable

interface FavouritesRepository {
    /**
     * Result, Idle, Loading and Error outcomes carry an optional code and flag; EmptyOutcome
     * carries neither.
     */
    sealed class FavouriteOutcome {
        class ResultOutcome(val code: Int? = null, val flag: Boolean? = null) : FavouriteOutcome()
        class IdleOutcome(val code: Int? = null, val flag: Boolean? = null) : FavouriteOutcome()
        class LoadingOutcome(val code: Int? = null, val flag: Boolean? = null) : FavouriteOutcome()
        class ErrorOutcome(val code: Int? = null, val flag: Boolean? = null) : FavouriteOutcome()
        object EmptyOutcome : FavouriteOutcome()
    }

    /**
     * resultOutcome holds a FavouriteOutcome rather than a Throwable; both fields default to null.
     */
    data class FavouritesState(
        val resultOutcome: FavouriteOutcome? = null,
        val showSpinner: Boolean? = null
    )

    fun getFavouriteIds(product: String?): Observable<List<String>>

    fun getFavouritesDetailed(product: String?): Observable<ProductFavoriteActivitiesDetailed>

    fun updateFavourite(productId: String?, activityId: String?, isFavourite: Boolean?): Completable

    fun isFavourite(activityId: String): Boolean
}
