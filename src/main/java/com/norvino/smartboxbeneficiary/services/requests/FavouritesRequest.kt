/*
 * Request name that FavouritesManager uses as the prefix of its favourites keys.
 */
package com.norvino.smartboxbeneficiary.services.requests

object FavouritesRequest: RequestName("favouritesRequest")
