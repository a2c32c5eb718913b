package com.norvino.smartboxbeneficiary.services.favourites

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.model.FavoriteActivity
import com.norvino.smartboxbeneficiary.api.model.ProductFavoriteActivities
import com.norvino.smartboxbeneficiary.api.model.ProductFavoriteActivitiesDetailed
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.response.ProductApi
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Function

/** The real implementation class of [FavouritesService]. */
class ProductFavouritesServiceImpl : FavouritesService {
    /**
     * Deletes a favourite.
     *
     * @param productId The product id.
     * @param favouriteId The favourite id.
     * @return A [Completable] that deletes a favourite.
     */
    override fun deleteFavourite(productId: String, favouriteId: String): Completable {
        // A new ProductApi is built on every call from the base URL current at that moment, so an
        // endpoint change applies to the next request. The logging action runs only after the
        // delete completes; an error skips it and goes straight to the subscriber.
        return ProductApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
                .deleteFavourite(productId, favouriteId)
                .andThen(Completable.fromAction(RetrievedFavouritesAction))
                .subscribeOnIO()
                .observeOnMain()
    }

    /**
     * Adds a favourite.
     *
     * @param productId The product id.
     * @param favourite The [FavoriteActivity] to add.
     * @return A [Completable] that adds a favourite.
     */
    override fun addFavourite(productId: String, favourite: FavoriteActivity): Completable {
        return ProductApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
                .addFavourite(productId, favourite)
                .andThen(Completable.fromAction(AddFavouriteAction))
                .subscribeOnIO()
                .observeOnMain()
    }

    /**
     * Gets the list of all favorite ids for a product.
     *
     * @param productId The product id.
     * @return A [Single] that returns a list of all favorite ids for a product.
     */
    override fun getFavouriteIds(productId: String): Single<List<String>> {
        // Logging runs before the ids are extracted, and both maps sit ahead of observeOnMain, so
        // only the final id list is delivered on the main thread.
        return ProductApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
                .getFavourites(productId)
                .map(FavouritesListLogger)
                .map(FavouriteIdsMapper)
                .subscribeOnIO()
                .observeOnMain()
    }

    /**
     * Gets the detailed list of all favourites for a product.
     *
     * @param productId The product id.
     * @return A [Single] that returns the detailed list of all favourites for a product.
     */
    override fun getFavouritesDetailed(productId: String): Single<ProductFavoriteActivitiesDetailed> {
        // Same order as the id list: logging happens before results are moved to the main thread.
        return ProductApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
                .getFavouritesDetailed(productId)
                .map(FavouriteDetailsLogger)
                .subscribeOnIO()
                .observeOnMain()
    }

    /**
     * These callbacks hold no state, so one shared instance of each serves every request.
     */
    companion object {
        /**
         * Callback that is executed when a favourite is deleted. Logs the API call.
         */
        private object RetrievedFavouritesAction : Action {
            override fun run() {
                Logger.logWarning("API_CALL", "ApiCall: Retrieved Favourites")
            }
        }

        /**
         * Callback that is executed when a favourite is added. Logs the added favourite.
         */
        private object AddFavouriteAction : Action {
            override fun run() {
                Logger.logWarning("API_CALL", "ApiCall: Added Favourite")
            }
        }

        /**
         * Mapper that is executed after the list of favourites is fetched. Logs the retrieved favourites.
         */
        private object FavouritesListLogger: Function<ProductFavoriteActivities, ProductFavoriteActivities> {
            override fun apply(it: ProductFavoriteActivities): ProductFavoriteActivities {
                Logger.logWarning("API_CALL", "ApiCall: Retrieved Favourites List")
                // Returned unchanged, so this logging step never alters what downstream receives.
                return it
            }
        }

        /**
         * Maps the [ProductFavoriteActivities] data to a list of ids. Returns the mapped id list.
         */
        private object FavouriteIdsMapper: Function<ProductFavoriteActivities, List<String>> {
            override fun apply(favouriteActivities: ProductFavoriteActivities): List<String> {
                // Keeps the server order and any duplicate ids; an empty data list gives an empty
                // id list.
                return favouriteActivities.data.map {
                    it.id
                }
            }
        }

        /**
         * Mapper that is executed after the list of detailed favourites is fetched. Logs the retrieved favourites.
         */
        private object FavouriteDetailsLogger : Function<ProductFavoriteActivitiesDetailed, ProductFavoriteActivitiesDetailed> {
            override fun apply(it: ProductFavoriteActivitiesDetailed): ProductFavoriteActivitiesDetailed {
                Logger.logWarning("API_CALL", "ApiCall: Retrieved Favourites List Details")
                return it
            }
        }
    }
}
