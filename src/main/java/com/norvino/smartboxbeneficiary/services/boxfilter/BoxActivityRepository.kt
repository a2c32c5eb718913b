/*
 * Declares the storage contract for a box's activities. It covers lookup and observation of one
 * activity by id, and a LiveData stream that pairs the current BoxFilterInformation with its
 * activity list. It also covers counting and offset-based fetching for a given voucher, date, sort
 * and filter, plus single-activity updates, which ActivityUpdater calls with each freshly
 * converted activity.
 */
package com.norvino.smartboxbeneficiary.services.boxfilter

import androidx.lifecycle.LiveData
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activityplus.model.LocalSbxPlusActivityProduct
import io.reactivex.Observable
import org.threeten.bp.LocalDate

interface BoxActivityRepository {

    /**
     * The empty companion object lets companion extension functions be declared on the interface
     * type.
     */
    companion object

    fun observeActivity(activityId: String): LiveData<BoxActivity>

    fun getActivity(activityId: String): BoxActivity?


    fun observeActivities(): LiveData<Pair<BoxFilterInformation,
            List<BoxActivity>>>

    fun refreshActivities()

    fun countActivities(
        voucherId: String,
        date: LocalDate,
        sort: String,
        filterInformation: FilterInformation
    ): Int

    fun fetchActivities(
        voucherId: String,
        date: LocalDate,
        sort: String,
        filterInformation: FilterInformation,
        offset: Int
    ): Observable<List<BoxActivity>>

    fun getPlusProduct(activityID: String): LocalSbxPlusActivityProduct?

    fun updateActivity(activity: BoxActivity)

    fun getTotalCount(): Int

    fun hasMoreActivities(): Boolean
}
