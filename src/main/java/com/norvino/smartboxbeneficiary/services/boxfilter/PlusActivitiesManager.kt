/*
 * Keeps an in-memory, page-indexed cache of plus activities for one filter at a time and serves it
 * to observers through LiveData. fetchActivities is the entry point: it returns a cached page when
 * voucher, date, sort and filter match the last successful response, otherwise it calls
 * PlusActivitiesService and stores the new page, clearing the old cache first when the filter
 * changed. Every cache change republishes the whole list paired with the current filter, and
 * pushes fresh items to any per-activity LiveData created by observeActivity. updateActivity
 * merges edits into both caches.
 */
package com.norvino.smartboxbeneficiary.services.boxfilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quanetia.skeletoid.rxjava.recoverWith
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.errors.AppErrorFactory
import com.norvino.smartboxbeneficiary.errors.RetrieveActivitiesAppError
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activityplus.model.LocalSbxPlusActivityProduct
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.livedata.LiveDataUtils
import com.norvino.smartboxbeneficiary.mapper.toPlusActivity
import io.reactivex.Observable
import java.io.IOException
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDate

object PlusActivitiesManager : BoxActivityRepository {

    /**
     * Koin's inject returns a Lazy, so the service is resolved on the first getPlusService call
     * rather than when this object is initialised.
     */
    private val serviceLazy = NorvinoApplication.getInstance().inject<PlusActivitiesService>()

    /**
     * Pages keyed by page number in a HashMap, so readers sort the keys to get page order.
     */
    private val pagesByIndex: HashMap<Int, List<BoxActivity>> = HashMap()
    private val activitiesById: HashMap<String, BoxActivity> = HashMap()
    /**
     * Only ids that have been observed get an entry; fetches and updates push to existing entries
     * and never create them, and clearCaches leaves them in place.
     */
    private val liveDataById: MutableMap<String, MutableLiveData<BoxActivity>> = linkedMapOf()
    /**
     * A var because refreshActivities swaps in a new instance.
     */
    private var activityListLiveData: MutableLiveData<Pair<BoxFilterInformation, List<BoxActivity>>> = MutableLiveData()
    /**
     * Filter and counts of the last successful response, reset by clearCaches; matchesFilter
     * compares each request against it.
     */
    private var currentFilter = BoxFilterInformation("")

    override fun observeActivity(activityId: String): LiveData<BoxActivity> {
        return liveDataById.getOrPut(activityId) { MutableLiveData() }
    }

    override fun getActivity(id: String): BoxActivity? = activitiesById[id]

    override fun observeActivities(): LiveData<Pair<BoxFilterInformation, List<BoxActivity>>> = activityListLiveData

    override fun refreshActivities() {
        clearCaches()
        // Observers of the previous instance stop receiving updates and must call
        // observeActivities again to get this one.
        activityListLiveData = MutableLiveData()
    }

    /**
     * Page count is the highest cached key plus one: with pages 0, 1 and 2 cached a matching
     * filter gives 3, and a matching filter with no pages gives 1.
     */
    override fun countActivities(voucherId: String, date: LocalDate, sort: String, filterInformation: FilterInformation): Int =
        if (matchesFilter(voucherId, date, sort, filterInformation)) highestCachedPage() + 1 else 0

    override fun fetchActivities(
        voucherId: String,
        date: LocalDate,
        sort: String,
        filterInformation: FilterInformation,
        page: Int
    ): Observable<List<BoxActivity>> {
        // The page number is not part of the match, so another page for the same filter extends
        // the cache instead of replacing it.
        val forceRefresh = !matchesFilter(voucherId, date, sort, filterInformation)
        if (!forceRefresh) {
            val cached = pagesByIndex[page]
            // An empty cached page is treated as missing and fetched again.
            if (!cached.isNullOrEmpty()) return Observable.just(cached)
        }

        // Item offset at 20 per page: page 2 starts at 40.
        val offset = page * 20
        // On a filter change the caches are cleared inside map, after the response arrives, so the
        // old list stays visible while loading and survives a failed request.
        val request = getPlusService()
            .retrievePlusActivities(
                voucherId = voucherId,
                date = date,
                sort = sort,
                filterInformation = filterInformation,
                offset = offset,
                limit = BoxesActions.BoxesActionsDefaults.pageSize()
            )
            .map { response ->
                if (forceRefresh) clearCaches()

                // Each item gets its absolute position in the whole result: index 3 of page 2
                // becomes 43.
                val items = response.data.mapIndexed { index, activity ->
                    activity.toPlusActivity(offset + index).also { mapped ->
                        activitiesById[mapped.id] = mapped
                        liveDataById[mapped.id]?.let { LiveDataUtils.update(it, mapped) }
                    }
                }
                pagesByIndex[page] = items

                // currentCount is this page's size only, not the number of all cached items;
                // totalCount comes from the response paging.
                currentFilter = BoxFilterInformation(
                    voucherId = voucherId,
                    date = date,
                    questionIndicator = sort,
                    filterInformation = filterInformation,
                    currentCount = items.size,
                    totalCount = response.paging.totalCount
                )

                postActivityList()
                items
            }

        // ErrorFallbackFunction is the recovery for a failed request, which then emits an empty
        // list instead of an error.
        return recoverWith(request, ErrorFallbackFunction)
    }

    override fun getPlusProduct(activityId: String): LocalSbxPlusActivityProduct? =
        activitiesById[activityId]?.product

    override fun updateActivity(updatedActivity: BoxActivity) {
        val current = activitiesById[updatedActivity.id]
        // Merges onto the cached copy when there is one; an id not yet cached is stored as given.
        val merged = current?.merge(updatedActivity) ?: updatedActivity
        activitiesById[updatedActivity.id] = merged
        liveDataById[updatedActivity.id]?.let { LiveDataUtils.update(it, merged) }
        replaceActivityInCache(merged)
    }

    override fun getTotalCount(): Int = currentFilter.totalCount ?: 0

    /**
     * Compares items cached across all pages with the server total: 40 cached of 55 gives true;
     * with no known total it is false.
     */
    override fun hasMoreActivities(): Boolean =
        collectCachedActivities().size < (currentFilter.totalCount ?: 0)

    /**
     * Built with fromCallable, so dispatching and logging run on subscription. An IOException
     * while offline dispatches only NoNetworkAction; any other failure sets a global error, ends
     * the retrieval with that error and is logged. Both paths republish the unchanged cache.
     */
    private object ErrorFallbackFunction : (Throwable) -> Observable<List<BoxActivity>> {
        override fun invoke(error: Throwable): Observable<List<BoxActivity>> {
            return Observable.fromCallable<List<BoxActivity>> {
                val connected = core.connectivity.android.network.utils.isNetworkConnected(NorvinoApplication.getInstance())
                if (error is IOException && !connected) {
                    StoreDispatcher.dispatchAction(BoxesActions.NoNetworkAction)
                } else {
                    val mapped = AppErrorFactory.toAppError(
                        error = error,
                        title = R.string.error_title_boxes,
                        yesButton = R.string.retry
                    )
                    StoreDispatcher.dispatchAction(GlobalActions.SetError(mapped))
                    StoreDispatcher.dispatchAction(
                        BoxesActions.RetrieveActivitiesEnd(
                            box = null,
                            error = RetrieveActivitiesAppError(mapped)
                        )
                    )
                    Logger.logInfoWithThrowable("PlusActivitiesManagerImpl", "Activities retrieval failed.", mapped)
                }
                postActivityList()
                emptyList()
            }
        }
    }

    /**
     * liveDataById and the list LiveData instance are left in place.
     */
    private fun clearCaches() {
        currentFilter = BoxFilterInformation("")
        activitiesById.clear()
        pagesByIndex.clear()
    }

    private fun replaceActivityInCache(activity: BoxActivity) {
        // Scans pages in HashMap order, so if an id sits on several pages only one of them is
        // updated.
        val pageEntry = pagesByIndex.entries
            .mapNotNull { (page, values) ->
                values.indexOfFirst { it.id == activity.id }
                    .takeIf { it >= 0 }
                    ?.let { page to it }
            }
            .firstOrNull()

        val page = pageEntry?.first ?: -1
        val index = pageEntry?.second ?: -1
        // Nothing is posted when the activity is on no cached page.
        if (page >= 0 && index >= 0) {
            val mutable = pagesByIndex[page]?.toMutableList()
            if (mutable != null) {
                mutable[index] = activity
                // Pages hold read-only lists, so the page is copied, edited and stored back.
                pagesByIndex[page] = mutable.toList()
            }
            postActivityList()
        }
    }

    fun collectCachedActivities(): List<BoxActivity> {
        return pagesByIndex.entries
            .sortedBy { it.key }
            .flatMap { it.value }
    }

    /**
     * Returns the highest cached page key, or 0 when no page is cached.
     */
    fun highestCachedPage(): Int = pagesByIndex.keys.sorted().lastOrNull() ?: 0

    private fun matchesFilter(
        voucherId: String,
        date: LocalDate,
        questionIndicator: String,
        filterInformation: FilterInformation
    ): Boolean {
        return currentFilter.voucherId == voucherId &&
            currentFilter.date == date &&
            currentFilter.questionIndicator == questionIndicator &&
            currentFilter.filterInformation == filterInformation
    }

    private fun postActivityList() {
        LiveDataUtils.update(activityListLiveData, currentFilter to collectCachedActivities())
    }

    private fun getPlusService(): PlusActivitiesService = serviceLazy.value
}
