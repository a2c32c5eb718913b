package com.norvino.smartboxbeneficiary.views.boxdetails.utils

import androidx.lifecycle.LiveData
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import io.reactivex.Observable

/**
 * Loads and caches the all and plus activity lists of the box details screens.
 */
interface BoxDetailsPlusActivitiesManager {

    /**
     * The failures a load can end with: the all list, the plus list, or both.
     */
    sealed class ErrorTypes(cause: Throwable) : Exception(cause) {
        class FetchAllError(cause: Throwable) : ErrorTypes(cause)
        class FetchPlusError(cause: Throwable) : ErrorTypes(cause)
        class FetchBothError(cause: Throwable) : ErrorTypes(cause)
    }

    fun markFavourites(favourites: List<String>): List<IndexedInfo>

    fun retrieveActivities(
        allActivitiesParameters: ActivitiesRequestParameters,
        i: Int,
        boxToUpdateActivities: Box
    ): Observable<ActivitiesList>

    fun removeLoadingItem(i: Int)

    fun getActivitiesLiveData(): ActivitiesListLive

    fun refreshCache()

    fun getLoadingState(): LiveData<Boolean>

    fun reset()

    fun loadActivities(
        activitiesParameters: ActivitiesRequestParameters,
        boxToUpdateActivities: Box
    ): Observable<ActivitiesList>

    fun removeErrorItem(i: Int)
}
