package com.norvino.smartboxbeneficiary.services.activities

import androidx.lifecycle.LiveData

import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.BoxFilters

/**
 * Voucher-scoped activity storage. getActivity is the one lookup keyed by activity ID alone.
 */
interface ActivityDataSource {
    fun getActivitiesPage(voucherId: String, filters: BoxFilters, offset: Int, pageSize: Int): Pair<Int, List<BoxActivity>>?

    fun clearActivities(voucherId: String)

    fun countActivities(voucherId: String, filters: BoxFilters, count: Int, pageSize: Int): Int

    /**
     * Returns a LiveData of the voucher's activities.
     * @param voucherId voucher ID
     */
    fun observeActivities(voucherId: String): LiveData<List<BoxActivity?>?>
    fun findActivity(voucherId: String, activityId: String): BoxActivity?
    fun saveActivities(voucherId: String, filters: BoxFilters, totalCount: Int, pageOfActivities: List<BoxActivity>)
    fun getActivity(activityId: String): LiveData<BoxActivity?>
    /**
     * Filters and totalExperienceCount default to null, so callers may pass only the activity to update.
     */
    fun updateActivityForBox(voucherId: String, filters: BoxFilters? = null, totalExperienceCount: Int? = null, activity: BoxActivity)
}
