/*
 * Holds one concurrent map of requests and builds its string keys.
 */
package com.norvino.smartboxbeneficiary.services.requests

import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

class RequestCache {
    // Shared requests, keyed by the value returned from buildKey.
    val cache: ConcurrentHashMap<String, Observable<*>> = ConcurrentHashMap()

    /**
     * Joins the name and identifiers with dots; a null identifier appends "null", so
     * FavouritesRequest with "P1" and "detailed" gives "favouritesRequest.P1.detailed".
     */
    fun buildKey(requestName: RequestName, vararg identifierKeys: String?): String {
        return StringBuilder().apply {
            append(requestName.name)
            identifierKeys.forEach {
                append(".").append(it)
            }
        }.toString()
    }
}
