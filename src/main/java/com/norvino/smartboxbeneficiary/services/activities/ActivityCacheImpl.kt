/*
 * Keeps activities in memory per voucher and pushes each change to LiveData observers.
 * saveActivities holds a list as one slot per activity in the total count and fills it page by
 * page at each activity's position. getActivitiesPage and countActivities read that list only
 * while the caller's filters match and the voucher holds a saved list rather than a lone activity
 * from updateActivityForBox. Merged activities go both to the voucher's list LiveData and to any
 * per-activity LiveData opened by getActivity. clearActivities drops a voucher's list and its list
 * LiveData, so observers must call observeActivities again.
 */
package com.norvino.smartboxbeneficiary.services.activities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.BoxFilters
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.livedata.updateValue

object ActivityCacheImpl : ActivityDataSource {
    /**
     * Per voucher, the cached filters, count and slot list; a slot stays null until an activity
     * for that position arrives.
     */
    private val activitiesByVoucher = mutableMapOf<String, ActivityCacheEntry>()
    /**
     * Created by observeActivities and removed on clear, after which posts reach only a LiveData
     * made by a later observeActivities call.
     */
    private val activityListLiveData = mutableMapOf<String, MutableLiveData<List<BoxActivity?>?>>()
    /**
     * Created only by getActivity (holding the activity cached so far); postActivity reaches only
     * ids that were asked for.
     */
    private val activityLiveData = mutableMapOf<String, MutableLiveData<BoxActivity?>>()
    /**
     * Vouchers whose entry holds only activities cached on their own, not a saved list.
     */
    private val singleActivityEntries = mutableSetOf<String>()

    /**
     * Compares only sort, filter and date; a cached list is reused or discarded on these three
     * alone.
     */
    private fun filtersMatch(filter1: BoxFilters, filter2: BoxFilters): Boolean =
        filter1.sort == filter2.sort && filter1.filter == filter2.filter && filter1.date == filter2.date

    private fun clearListLiveData(voucherId: String) {
        activityListLiveData.remove(voucherId)
    }

    // Reuses the cached list when the filters still match, otherwise starts over with empty slots
    private fun resolveActivities(cacheEntry: ActivityCacheEntry?, filters: BoxFilters, voucherId: String, count: Int): MutableList<BoxActivity?> {
        var activities: MutableList<BoxActivity?>
        // An entry with another count (one activity cached on its own) has no slot for each of this list's.
        if (cacheEntry == null || !filtersMatch(cacheEntry.filters, filters) || cacheEntry.listOfActivities.size != count) {
            // Dropping the old entry means no slot survives a filter or count change; the caller
            // stores a fresh entry afterwards.
            activitiesByVoucher.remove(voucherId)
            activities = mutableListOf()
            for (i in 0 until count) {
                activities.add(null)
            }
        } else {
            activities = cacheEntry.listOfActivities
        }
        return activities
    }

    /**
     * For page index 2 and size 10 the start is 20 and the end is 30 (exclusive); pageIndex(25,
     * 10) is 2, and a size of 0 gives -1.
     */
    private fun pageEnd(index: Int, pageSize: Int) = (index * pageSize) + pageSize
    private fun pageStart(index: Int, pageSize: Int) = (index * pageSize)
    private fun pageIndex(start: Int, pageSize: Int) = if (pageSize != 0) start / pageSize else -1

    private fun isPageComplete(cacheEntry: ActivityCacheEntry, pageIndex: Int, pageSize: Int): Boolean {
        val activities = cacheEntry.listOfActivities.subList(
            pageStart(pageIndex, pageSize),
            minOf(pageEnd(pageIndex, pageSize), cacheEntry.listOfActivities.size)
        )
        if (activities.isNullOrEmpty()) return true
        activities.forEach {
            Logger.logWarning("ActivityCache", "Checking ${it?.position}")
            // A slot is incomplete when still empty, lacking basicInfo, or holding a negative
            // position.
            if (it?.basicInfo == null || it.position < 0) return false
        }
        return true
    }

    private fun mergeActivity(existingActivity: BoxActivity?, newActivity: BoxActivity): BoxActivity {
        return existingActivity?.merge(newActivity) ?: newActivity
    }

    private fun updateActivity(cacheEntry: ActivityCacheEntry, box: BoxActivity): BoxActivity {
        val indexToUpdate = cacheEntry.listOfActivities.indexOfFirst {
            it?.id == box.id
        }
        // An id not in the list is returned unmerged and is not added, so the list keeps its size.
        val finalBoxActivity = if (indexToUpdate >= 0) {
            mergeActivity(cacheEntry.listOfActivities[indexToUpdate], box).also {
                cacheEntry.listOfActivities[indexToUpdate] = it
            }
        } else {
            box
        }
        return finalBoxActivity
    }

    private fun postActivity(activityId: String, box: BoxActivity?) {
        activityLiveData[activityId]?.updateValue(box)
    }

    private fun postActivities(voucherId: String, cacheEntry: ActivityCacheEntry) {
        activityListLiveData[voucherId]?.updateValue(cacheEntry.listOfActivities)
    }

    // Activities without a known position are matched by id
    private fun mergeActivities(activities: List<BoxActivity>, destinationCache: MutableList<BoxActivity?>) {
        // A known position goes straight to that slot; each merged activity is also posted to its
        // per-activity LiveData.
        activities.map {
            val position = if (it.position < 0) {
                destinationCache.indexOfFirst { element ->
                    element?.id == it.id
                }
            } else {
                it.position
            }
            if (position >= 0) {
                mergeActivity(destinationCache[position], it).also { mergedActivity ->
                    postActivity(mergedActivity.id, mergedActivity)
                    destinationCache[position] = mergedActivity
                }
            }
        }
    }

    override fun getActivity(activityId: String): LiveData<BoxActivity?> =
        activityLiveData.getOrPut(activityId) {
            // Seeded once with the first cached copy of the id found across all vouchers, or null;
            // later calls return the same LiveData.
            MutableLiveData(activitiesByVoucher.values.firstNotNullOfOrNull { entry -> entry.listOfActivities.find { it?.id == activityId } })
        }

    override fun getActivitiesPage(
        voucherId: String,
        filters: BoxFilters,
        offset: Int,
        pageSize: Int
    ): Pair<Int, List<BoxActivity>>? {
        val cachedActivitiesForVoucher = activitiesByVoucher[voucherId]
        // Null tells the caller to fetch: there is no entry, the entry holds a lone activity, or
        // the filters differ.
        return if (cachedActivitiesForVoucher != null && voucherId !in singleActivityEntries && cachedActivitiesForVoucher.filters.let { filtersMatch(it, filters) }) {
            val pageActivities = mutableListOf<BoxActivity?>()
            val fromToIndex = offset + pageSize
            // The end is clipped to the list size: with 25 slots, offset 20 and pageSize 10, slots
            // 20 to 24 are read.
            val toIndex = if (fromToIndex >= cachedActivitiesForVoucher.listOfActivities.size) cachedActivitiesForVoucher.listOfActivities.size else fromToIndex
            for (index in offset until toIndex) {
                pageActivities.add(cachedActivitiesForVoucher.listOfActivities[index])
            }
            // One unloaded slot rejects the whole page; an offset past the end gives an empty
            // range, so the total comes back with an empty list.
            if (pageActivities.all { it?.basicInfo != null }) {
                Pair(cachedActivitiesForVoucher.listOfActivities.size, pageActivities.filterNotNull())
            } else {
                null
            }
        } else {
            null
        }
    }

    override fun updateActivityForBox(voucherId: String, filters: BoxFilters?, totalExperienceCount: Int?, activity: BoxActivity) {
        // Only a voucher with no entry is marked as holding a lone activity; its count defaults to
        // 1 and its filters to BoxFilters.empty().
        val entry = activitiesByVoucher.getOrPut(voucherId) {
            singleActivityEntries.add(voucherId)
            ActivityCacheEntry(voucherId, totalExperienceCount ?: 1, filters ?: BoxFilters.empty(), mutableListOf(activity))
        }
        val finalBoxActivity = updateActivity(entry, activity)

        postActivities(voucherId, entry)
        postActivity(activity.id, finalBoxActivity)
    }

    override fun clearActivities(voucherId: String) {
        activitiesByVoucher.remove(voucherId)
        singleActivityEntries.remove(voucherId)
        clearListLiveData(voucherId)
    }

    override fun countActivities(voucherId: String, filters: BoxFilters, count: Int, pageSize: Int): Int {
        val cachedActivitiesForVoucher = activitiesByVoucher[voucherId]
        // 0 means nothing usable is cached; -1 means count was not positive.
        return if (cachedActivitiesForVoucher != null && voucherId !in singleActivityEntries && cachedActivitiesForVoucher.filters != null && filtersMatch(cachedActivitiesForVoucher.filters, filters)) {
            if (count > 0) {
                val activityIndex = pageIndex(count, pageSize)
                // With pageSize 10 and count 25 the page index is 2: if count reaches the list
                // size or slots 20 to 29 are all loaded, 30 is returned, otherwise 20.
                if (count >= cachedActivitiesForVoucher.listOfActivities.size || isPageComplete(
                        cachedActivitiesForVoucher,
                        activityIndex,
                        pageSize
                    )
                ) {
                    pageEnd(activityIndex, pageSize)
                } else {
                    pageStart(activityIndex, pageSize)
                }
            } else {
                -1
            }
        } else {
            0
        }
    }

    override fun observeActivities(voucherId: String): LiveData<List<BoxActivity?>?> =
        activityListLiveData.getOrPut(voucherId) { MutableLiveData() }

    override fun findActivity(voucherId: String, activityId: String): BoxActivity? {
        return activitiesByVoucher[voucherId]?.listOfActivities?.find { it?.id == activityId }
    }

    override fun saveActivities(voucherId: String, filters: BoxFilters, totalCount: Int, pageOfActivities: List<BoxActivity>) {
        // Slots survive only if the filters and totalCount match the previous entry; otherwise
        // every slot starts null.
        val resolvedListOfActivities = resolveActivities(activitiesByVoucher[voucherId], filters, voucherId, totalCount)
        mergeActivities(pageOfActivities, resolvedListOfActivities)
        val entry = ActivityCacheEntry(voucherId, totalCount, filters, resolvedListOfActivities)
        // A new entry object replaces the old one even when its list was reused.
        activitiesByVoucher[voucherId] = entry
        singleActivityEntries.remove(voucherId)
        postActivities(voucherId, entry)
    }
}
