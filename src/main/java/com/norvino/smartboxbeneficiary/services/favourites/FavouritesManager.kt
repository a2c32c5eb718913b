/*
 * Fetches a product's favourites from FavouritesService, either as ids or as detailed activities,
 * and keeps the latest ids in an in-memory list that isFavourite reads. Each fetch replaces that
 * list, while a completed add or delete changes one id, so the list reflects the last fetch plus
 * later successful changes. Fetch streams go through the request-cache helpers under keys built by
 * RequestCache. Null arguments never reach the service; each method instead returns an error
 * stream from one of the private Callable objects.
 */
package com.norvino.smartboxbeneficiary.services.favourites

import android.app.Application
import android.util.Log
import com.norvino.smartboxbeneficiary.api.model.FavoriteActivity
import com.norvino.smartboxbeneficiary.api.model.ProductFavoriteActivitiesDetailed
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull3
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull5
import com.norvino.smartboxbeneficiary.util.rx.allowMultipleSubscribers
import com.norvino.smartboxbeneficiary.util.rx.createUniqueConcurrentRequestCache
import com.norvino.smartboxbeneficiary.services.requests.FavouritesRequest
import com.norvino.smartboxbeneficiary.services.requests.RequestCache
import com.norvino.smartboxbeneficiary.system.LocaleManager
import io.reactivex.Completable
import io.reactivex.Observable
import org.koin.android.ext.android.inject
import java.io.IOException
import java.util.concurrent.Callable

class FavouritesManager(val application: Application, private val favouriteService: FavouritesService):
    FavouritesRepository {
    /**
     * Ids currently treated as favourites; empty until a fetch or add completes, and left as it
     * was when a service call fails.
     */
    private val favouriteIds: MutableList<String> = mutableListOf()
    /**
     * Resolved lazily from the application's Koin container on first access.
     */
    private val requestCache: RequestCache by application.inject()

    override fun getFavouriteIds(product: String?): Observable<List<String>> {
        Log.d(TAG, "Get favourites. product: $product")
        return if (product != null) {
            Log.d(TAG, "Attempting to retrieve favourites.")

            // For product "P1" the key is "favouritesRequest.P1", which differs from the detailed
            // key below, so the two responses are stored apart.
            val requestKey = requestCache.buildKey(FavouritesRequest, product)

            // Each emitted list replaces favouriteIds wholesale before being passed on, so ids
            // absent from the response stop counting as favourites.
            favouriteService.getFavouriteIds(product)
                .map { favouritesList ->
                    this.favouriteIds.clear()
                    this.favouriteIds.addAll(favouritesList)
                    favouritesList
                }
                .toObservable().allowMultipleSubscribers().createUniqueConcurrentRequestCache(
                    requestCache.cache,
                    requestKey
                )
        } else {
            // A null product gives an error stream instead of a service call; FavouriteIdsError
            // logs and builds the exception when subscribed.
            Observable.error(FavouriteIdsError)
        }
    }

    override fun getFavouritesDetailed(product: String?): Observable<ProductFavoriteActivitiesDetailed> {
        Log.d(TAG, "Get favourites detailed. product: $product")
        return if (product != null) {
            Log.d(TAG, "Attempting to retrieve favourites.")

            // The extra "detailed" part gives, for example, "favouritesRequest.P1.detailed".
            val requestKey = requestCache.buildKey(FavouritesRequest, product, "detailed")

            favouriteService.getFavouritesDetailed(product)
                .map { favouritesList ->
                    this.favouriteIds.clear()
                    // Only the id of each detailed activity is stored; the full response is
                    // emitted unchanged.
                    favouritesList.data.forEach { detailedActivity ->
                        this.favouriteIds.add(detailedActivity.id)
                    }
                    favouritesList
                }
                .toObservable().allowMultipleSubscribers().createUniqueConcurrentRequestCache(
                    requestCache.cache,
                    requestKey
                )
        } else {
            Observable.error(FavouritesDetailedError)
        }
    }

    /**
     * isFavourite is the current state, not the wanted one: true leads to a delete, false to an
     * add.
     */
    override fun updateFavourite(productId: String?, activityId: String?, isFavourite: Boolean?): Completable {
        Log.d(TAG, "Attempting to update a favourite state. product: $productId, activityId: $activityId, isFavourite: $isFavourite")

        // When ifAllNotNull3 returns null, the elvis falls back to an error Completable built from
        // UpdateFavouriteError.
        return ifAllNotNull3(productId, activityId, isFavourite) { notNullProductId, notNullFavouriteId, favourite ->
            if (favourite) {
                Log.d(TAG, "The selected activity is already favourited. Attempting to delete from favourites.")
                deleteFavourite(notNullProductId, notNullFavouriteId)
            } else {
                Log.d(TAG, "The selected activity is not favourited. Attempting to add to favourites.")
                // Language, a fixed brand string and the selected locale's country are passed
                // here; with no selected locale the country is null, so addFavourite's own null
                // check applies.
                addFavourite(
                    notNullProductId,
                    notNullFavouriteId,
                    LocaleManager.getCurrentLanguage(),
                    "Cadeaubox",
                    LocaleManager.getSelectedLocale()?.country
                )
            }
        } ?: Completable.error(UpdateFavouriteError)
    }

    /**
     * Answers from the in-memory list alone, with no service call, so it is false for every id
     * until a fetch or add has completed.
     */
    override fun isFavourite(activityId: String): Boolean {
        return this.favouriteIds.contains(activityId)
    }

    /**
     * The id joins favouriteIds only after the service call completes; an error leaves the list
     * unchanged.
     */
    fun addFavourite(productId: String?, activityId: String?, language: String?, brand: String?, country: String?): Completable {
        Log.d(TAG, "Add favourite: product: $productId, activity: $activityId, language: $language, brand: $brand, country: $country")
        
        return ifAllNotNull5(productId, activityId, language, brand, country) { notNullProductId, notNullFavouriteId, notNullLanguage, notNullBrand, notNullCountry ->
            Log.d(TAG, "Attempting to add favourites.")

            favouriteService.addFavourite(notNullProductId, FavoriteActivity(notNullFavouriteId, notNullLanguage, notNullBrand, notNullCountry))
                .doOnComplete { favouriteIds.add(notNullFavouriteId) }
        } ?: Completable.error(AddFavouriteError)
    }

    /**
     * Mirrors addFavourite: the id leaves favouriteIds only once the service delete completes.
     */
    fun deleteFavourite(productId: String?, activityId: String?): Completable {
        Log.d(TAG, "Delete favourite. product: $productId, activity: $activityId")

        return ifAllNotNull2(productId, activityId) { notNullProductId, notNullFavouriteId ->
            Log.d(TAG, "Attempting to remove a favourite.")

            favouriteService.deleteFavourite(notNullProductId, notNullFavouriteId)
                .doOnComplete { favouriteIds.remove(notNullFavouriteId) }
        } ?: Completable.error(DeleteFavouriteError)
    }

    companion object {
        private const val TAG = "FavouritesManager"
    }

    /**
     * Each error object is a Callable that Rx invokes per subscription, logging the null-argument
     * message and returning a new exception.
     */
    private object DeleteFavouriteError: Callable<Throwable> {
        override fun call(): Throwable {
            Log.e(TAG, "Could not delete the favourite. One of the arguments is null!")
            return IllegalArgumentException()
        }
    }

    /**
     * Unlike the other error objects, this one returns an IOException rather than an
     * IllegalArgumentException.
     */
    private object AddFavouriteError: Callable<Throwable> {
        override fun call(): Throwable {
            Log.e(TAG, "Could not add the favourite. One of the arguments is null!")
            return IOException()
        }
    }

    private object FavouriteIdsError: Callable<Throwable> {
        override fun call(): Throwable {
            Log.e(TAG, "Could not retrieve the favourites. One of the arguments is null!")
            return IllegalArgumentException()
        }
    }

    private object FavouritesDetailedError: Callable<Throwable> {
        override fun call(): Throwable {
            Log.e(TAG, "Could not retrieve the favourites. One of the arguments is null!")
            return IllegalArgumentException()
        }
    }

    private object UpdateFavouriteError: Callable<Throwable> {
        override fun call(): Throwable {
            Log.e(TAG, "Could not update the favourite. One of the arguments is null!")
            return IllegalArgumentException()
        }
    }
}
