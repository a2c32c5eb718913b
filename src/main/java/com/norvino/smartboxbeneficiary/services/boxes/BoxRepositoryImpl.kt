/*
 * Implements the box service as a singleton that loads a user's boxes, looks up single boxes,
 * pages through a box's activities and authenticates vouchers. Boxes come either from locally
 * stored user data or from the paginated voucher API, where each booked box is enriched with its
 * upcoming experience before the page is emitted. Activity pages are served from the activity data
 * source when it has them and fetched remotely otherwise, then written back with absolute
 * positions. Outcomes are pushed to the app store through dispatched `BoxesActions` and
 * `GlobalActions`: work runs on IO schedulers, and most dispatches follow a switch to the main
 * scheduler. Services and data sources are injected lazily on first use.
 */
package com.norvino.smartboxbeneficiary.services.boxes

import com.google.android.gms.maps.model.LatLng
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.model.VoucherAuthenticate
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.errors.AppErrorFactory
import com.norvino.smartboxbeneficiary.util.elapsedSince
import com.norvino.smartboxbeneficiary.util.isExpired
import com.norvino.smartboxbeneficiary.util.isInactive
import com.norvino.smartboxbeneficiary.booking.util.formatLocation
import com.norvino.smartboxbeneficiary.booking.util.primaryLabel
import com.norvino.smartboxbeneficiary.util.getBrand
import com.norvino.smartboxbeneficiary.mapper.toProductEntity
import com.norvino.smartboxbeneficiary.util.rx.observeOnIO
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails
import com.norvino.smartboxbeneficiary.redux.transformers.VoucherRegisteredToPageOfBoxesTransformer
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.models.box.UserData
import com.norvino.smartboxbeneficiary.network.model.exceptions.NoNetworkException
import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity
import com.norvino.smartboxbeneficiary.persistency.repository.box.BoxDataSource
import com.norvino.smartboxbeneficiary.response.VoucherApi
import com.norvino.smartboxbeneficiary.services.PagingRequest
import com.norvino.smartboxbeneficiary.services.activities.ActivitiesByProductParameters
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activities.ActivityRepository
import com.norvino.smartboxbeneficiary.services.activity.model.Page
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.attestation.AttestationService
import com.norvino.smartboxbeneficiary.services.box.model.BoxFilters
import com.norvino.smartboxbeneficiary.services.box.model.LocalBookingDetails
import com.norvino.smartboxbeneficiary.services.box.model.LocalVoucherDetailsAuthentication
import com.norvino.smartboxbeneficiary.services.fetchPages
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.AppStoreProvider.store
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher.dispatch
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logDebug
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logError
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logVerbose
import core.connectivity.android.network.utils.isNetworkConnected
import io.reactivex.Single
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import java.io.IOException

internal object BoxRepositoryImpl : BoxService {
    /**
     * Reads boxes for the given email and locale key; a null email becomes an empty string.
     * `Single.just` receives an already computed value, so the read runs on the calling thread
     * when this method is called, not on the IO scheduler. An empty list is emitted without
     * dispatching any update.
     */
    override fun retrieveLocalBoxesInformation(
        authenticationInfo: AuthenticationInfo,
        startTimeEpochMs: Long
    ): Single<List<Box>> = Single
        .just(
            UserData.getUserData(
                authenticationInfo.email.orEmpty(),
                LocaleManager.getLocaleKey()
            ).boxes.orEmpty()
        )
        .subscribeOnIO()
        .observeOnMain()
        .doOnSuccess { boxes ->
            if (boxes.isNotEmpty()) BoxesActions.UpdateRetrievedBoxes(
                boxes,
                false
            ).dispatch()
            // Logged for every result, empty or not, with the time measured from the caller's
            // start timestamp.
            logDebug(
                "VoucherManagerImpl",
                "retrieveLocalBoxesInformation end took ${elapsedSince(startTimeEpochMs)} ms"
            )
        }

    /**
     * A null `hasInternet` means unknown and takes the remote path; only an explicit false
     * short-circuits.
     */
    override fun retrieveRemoteBoxesInformation(
        startTimeEpochMs: Long,
        hasInternet: Boolean?,
    ): Single<List<Box>> {
        // Lower-cased once here and passed as the country to every paginated request.
        val country = LocaleManager.getCurrentCountry().toLowerCase()
        return if (hasInternet == false) {
            // Dispatched at call time, before anyone subscribes to the returned error Single.
            BoxesActions.NoNetworkAction.dispatch()
            Single.error(NoNetworkException("There is no internet connection."))
        } else {
            // The start action is dispatched on the main scheduler, then the chain moves to IO
            // before the remote load begins.
            Single
                .just(Unit)
                .observeOnMain()
                .map { BoxesActions.RetrieveBoxesStart.dispatch() }
                .observeOnIO()
                .flatMap {
                    // Loading starts at offset 0, with `retrieveBoxesPaginated` as the loader for
                    // each page.
                    BoxesActions.retrieveAllBoxes(country, 0, BoxRepositoryImpl::retrieveBoxesPaginated)
                        .subscribeOnIO()
                        .observeOnMain()
                        .doOnSuccess { list ->
                            logDebug(
                                "VoucherManagerImpl",
                                "retrieveRemoteBoxesInformation end success ${list.size}"
                            )
                            // Dispatched on the main scheduler with the full list after all pages
                            // have loaded.
                            BoxesActions.RetrieveBoxesEnd(list).dispatch()
                            logDebug(
                                "VoucherManagerImpl",
                                "retrieveRemoteBoxesInformation end success took ${elapsedSince(startTimeEpochMs)} ms"
                            )
                        }
                        .doOnError { error ->
                            logDebug("VoucherManagerImpl", "retrieveRemoteBoxesInformation end error $error")
                            // Connectivity is checked after the failure, so an IOException counts
                            // as a network loss only if the device is offline at that moment.
                            val isConnected = isNetworkConnected(NorvinoApplication.getInstance())
                            // An offline IOException dispatches only the no-network action, so no
                            // error dialog is set.
                            if (error is IOException && !isConnected) {
                                BoxesActions.NoNetworkAction.dispatch()
                            } else {
                                // Every other failure becomes an app error titled with the boxes
                                // error string. It is set globally and also ends the retrieval
                                // with that error; `doOnError` still passes the error on to the
                                // subscriber.
                                val appError = AppErrorFactory.toAppError(error, R.string.error_title_boxes)
                                GlobalActions.SetError(appError).dispatch()
                                BoxesActions.RetrieveBoxesEnd(error = appError).dispatch()
                            }
                            logDebug(
                                "VoucherManagerImpl",
                                "retrieveRemoteBoxesInformation end error took ${elapsedSince(startTimeEpochMs)} ms"
                            )
                        }
                }
        }
    }

    /**
     * Resolves one box by voucher id, from the store or after a full remote reload, and fails with
     * `BoxNotFoundException` when no box carries that id.
     */
    override fun retrieveBox(
        voucherId: String,
        force: Boolean,
        hasInternet: Boolean?,
    ): Single<Box> {
        // Snapshot of the store map keyed by voucher id, taken once when the method is called.
        val boxes = store.state.boxes.boxes
        logDebug("VoucherManagerImpl", "TEST retrieveBox(${!boxes.containsKey(voucherId) || force})")
        // The cached list is used only when the id is already present and no refresh is forced;
        // otherwise every box is reloaded remotely and the store is updated by that call's
        // actions.
        val listOfBoxesSingle = if (boxes.containsKey(voucherId) && !force) {
            logDebug("VoucherManagerImpl", "TEST retrieveBox(listOfBoxes=${boxes.values.map { it.voucherId }})")
            Single
                .just(boxes.values.toList())
                .map { logDebug("VoucherManagerImpl", "TEST retrieveBox(listOfBoxes=${boxes.values.map { box -> box.voucherId }})"); it }
        } else {
            logDebug("VoucherManagerImpl", "TEST retrieveBox(listOfBoxes=${boxes.values.map { it.voucherId }})")
            // The remote path carries that method's no-network short-circuit and its dispatches.
            retrieveRemoteBoxesInformation(hasInternet = hasInternet)
        }
        return listOfBoxesSingle
            .map {
                logDebug(
                    "VoucherManagerImpl",
                    "TEST retrieveBox(listOfBoxes=${it.mapIndexed { index, box -> "$index -> $box" }})"
                )
                it
            }
            .map {
                logDebug("VoucherManagerImpl", "TEST retrieveBox(listOfBoxes=${it.map { box -> box.voucherId }})")
                // The first box with a matching id wins. When a forced reload no longer contains
                // the id, the Single fails rather than emitting a stale box.
                it.find { box -> box.voucherId == voucherId } ?: throw BoxNotFoundException(voucherId)
            }
    }

    /**
     * Loads every activity page for the box's product and pairs the list with the caller's
     * timestamp, so the caller can tell which request a result belongs to.
     */
    override fun retrieveBoxActivities(
        box: Box,
        position: LatLng,
        timestamp: Long
    ): Single<Pair<List<BoxActivity>, Long>> {
        // Page size for each request made by `fetchPages`.
        val limit = BoxesActions.BoxesActionsDefaults.pageSize()
        val brand = RemoteConfiguration.getBrand()
        val countryCode = LocaleManager.getCurrentCountry().toLowerCase()
        val languageCode = LocaleManager.getCurrentLanguage()

        // A box without a product id cannot be queried, so this fails with `InvalidBoxException`
        // before any request is made.
        val productId = box.productId
            ?: return Single.error(InvalidBoxException(box.voucherId, box.productId, box.type))

        return fetchPages(
            PagingRequest(0, limit, 0),
            ActivitiesByProductParameters(
                productId,
                box.voucherId,
                languageCode,
                box.filter.primaryLabel,
                box.date,
                "${position.latitude},${position.longitude}",
                box.filter.distance,
                brand,
                countryCode,
                box.sort
            ),
            activitiesService::retrieveActivitiesByProduct
        )
            .map { pages ->
                val total = pages.lastOrNull()?.total ?: 0
                // Capacity is the total reported by the last page, or 0 when there are no pages.
                val activities = ArrayList<BoxActivity>(total)
                // Sorting by offset keeps the merged list in server order, whatever order the
                // pages arrived in.
                pages.sortedBy { it.offset }.map { page ->
                    val dataSource = boxesService
                    // Each activity of the page is passed to the data source for this voucher
                    // before the page is added to the result.
                    page.data.map { activity ->
                        dataSource.updateActivityForBox(box.voucherId, activity = activity)
                    }
                    activities.addAll(page.data)
                }
                // The merged page always reports offset 0 because it covers the whole list.
                Page(total, 0, activities)
            }
            .map { it.data to timestamp }
    }

    /**
     * Loads the single page that holds `offset` for the given filter, sort and date, saves it, and
     * returns the box updated with the new filter state and the total count.
     */
    override fun retrieveBoxDetailsNextPage(
        box: Box,
        filter: FilterInformation,
        sort: String?,
        date: LocalDate?,
        offset: Int,
        pageSize: Int,
    ): Single<Box> {
        // Captured before the check below, which needs both the product id and the type to be
        // non-null.
        val voucherId = box.voucherId
        val productId = box.productId
        val boxType = box.type
        // A null sort becomes "selection" here, in the saved filters and in the updated box, so
        // all three stay consistent.
        val selectedSort = sort ?: "selection"
        val brand = RemoteConfiguration.getBrand()
        val countryCode = LocaleManager.getCurrentCountry().toLowerCase()
        val languageCode = LocaleManager.getCurrentLanguage()

        // Computed first, before the product id and type are checked. The data source answers with
        // the offset to fetch next, or a negative number when nothing needs fetching.
        val nextOffset =
            boxesService.countActivities(
                voucherId, BoxFilters(filter, date, null, selectedSort), offset, pageSize
            )

        // Start of the page that contains the requested offset
        val currentOffset = multiply(divide(offset, pageSize), pageSize)

        // The same validity rule as in retrieveBoxActivities, extended to the box type.
        return if (productId == null || boxType == null) {
            Single.error(InvalidBoxException(voucherId, productId, boxType))
        } else {
            // A negative offset emits the box unchanged, with no request and no dispatch.
            if (nextOffset < 0)
                Single.just(box)
            else
                Single.just(Unit)
                    .subscribeOnIO()
                    .observeOnIO()
                    .flatMap {
                        // Requests exactly one page starting at `nextOffset`; this page may come
                        // from the data source or from the network.
                        createActivityPages(
                            nextOffset,
                            productId,
                            countryCode,
                            filter,
                            date,
                            filter.formatLocation,
                            filter.distance,
                            brand,
                            languageCode,
                            selectedSort,
                            voucherId,
                            1,
                            pageSize
                        )
                    }
                    .map {
                        // Passes the page through unchanged; it only logs that the details were
                        // retrieved.
                        logDebug("API_CALL", "ApiCall: Retrieved Box Details")
                        it
                    }
                    .map { updateActivities(voucherId, filter, date, box, sort, it, currentOffset) }
                    .observeOnMain()
                    .map { activities ->
                        val updatedBox = box.copy(
                            voucherId = box.voucherId,
                            type = boxType,
                            sort = selectedSort,
                            filter = filter,
                            date = date,
                            timestampForFilter = if ((activities.total ?: 0) > 0) LocalDateTime.now() else null,
                            totalExperienceCount = activities.total
                        )
                        // Dispatched on the main scheduler for every page, after the switch above.
                        BoxesActions.RetrieveActivitiesEnd(updatedBox).dispatch()
                        // The filters are reported only for the first page, i.e. when the
                        // requested offset is below `pageSize`, such as offset 0 to 9 with a page
                        // size of 10.
                        if (currentOffset == 0) {
                            BoxesActions.UpdateFilters(
                                updatedBox.voucherId, filter, date, updatedBox.timestampForFilter, true
                            ).dispatch()
                        }
                        updatedBox
                    }
        }
    }

    /**
     * Used with divide to round an offset down to a page start: with pageSize 10, offset 25 gives
     * 2 * 10 = 20.
     */
    private fun multiply(divide: Int, pageSize: Int) = divide * pageSize

    /**
     * Integer division truncates, so the page index is exact for non-negative offsets; a pageSize
     * of 0 throws ArithmeticException.
     */
    private fun divide(offset: Int, pageSize: Int) = (offset / pageSize)

    /**
     * Fetches one page of registered vouchers for the country, converts it to a page of boxes, and
     * fills in the upcoming experience of each booked box before emitting.
     */
    private fun retrieveBoxesPaginated(offset: Int, pageSize: Int, country: String): Single<Page<Box>> {
        // A new API client is built for every page, using the base URL from the dev tools
        // environment.
        return VoucherApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
            .getRegisteredVouchers(country, offset, pageSize)
            .map {
                logDebug("API_CALL", "ApiCall: Retrieved boxes paginated")
                it
            }
            .toObservable().compose(VoucherRegisteredToPageOfBoxesTransformer(offset)).singleOrError()
            .subscribeOnIO()
            .observeOnMain()
            .flatMap { page ->
                run {
                    // Builds one Single per box; `singleZip` keeps the list order, so the boxes
                    // stay in server order.
                    page.data.map { box ->
                        logVerbose(
                            "VoucherManagerImpl",
                            "box(${box.voucherId}) check if should request experience details and booking experienceId(${box.booking?.experienceId})"
                        )
                        // Only boxes that already carry booking details are sent for enrichment;
                        // the others pass through unchanged.
                        if (box.booking != null) {
                            // On success the booking takes its dates, status, ids, names, partner,
                            // party size, cancellation terms, components, restrictions and images
                            // from the upcoming experience response.
                            voucherService.getUpcomingExperience(box.voucherId, country)
                                .map { details ->
                                    box.copy(
                                        booking = box.booking.copy(
                                            dateFrom = details.booking.dateFrom,
                                            dateTo = details.booking.dateTo,
                                            status = details.booking.status?.let {
                                                // A null status stays null, "complete" maps to
                                                // CONFIRMED, and any other value maps to PENDING.
                                                if (it == "complete") BoxBookingDetails.BookingStatus.CONFIRMED else BoxBookingDetails.BookingStatus.PENDING
                                            },
                                            experienceId = details.id,
                                            experienceName = details.name,
                                            activityId = details.activityId,
                                            activityName = details.name,
                                            partner = details.partner,
                                            peopleNumber = details.peopleNumber,
                                            isCancellable = details.booking.isCancellable,
                                            cancellableUntilDate = details.booking.cancellableUntilDate,
                                            cancellationPolicyDays = details.booking.cancellationPolicyDays,
                                            components = details.components,
                                            restrictions = details.restrictions,
                                            images = details.images
                                        )
                                    )
                                }
                                .onErrorReturn { throwable ->
                                    if ((box.isBooked != true && box.booking.status != BoxBookingDetails.BookingStatus.PENDING) || box.isExpired() || box.isInactive()) {
                                        // Boxes that are neither booked nor pending, and boxes
                                        // that are expired or inactive, keep their original
                                        // booking and ignore the failure.
                                        box
                                    } else {
                                        // The connection is checked only for boxes that still
                                        // expect an active booking.
                                        val isConnected = isNetworkConnected(NorvinoApplication.getInstance())
                                        if (throwable is IOException && !isConnected) {
                                            BoxesActions.NoNetworkAction.dispatch()
                                            // Throwing inside `onErrorReturn` turns this into an
                                            // error, so the zip fails and the whole page of boxes
                                            // fails with it.
                                            throw NoNetworkException("getUpcomingExperienceDetailsSingle")
                                        }
                                        logError(
                                            "VoucherManagerImpl",
                                            "box(${box.voucherId}) there was a problem getting upcoming experience details, marking box as unavailable"
                                        )
                                        // Any other failure for a booked or pending active box
                                        // keeps the box but clears its booking details.
                                        box.copy(booking = null)
                                    }
                                }
                        } else {
                            // Boxes without a booking are emitted as they are.
                            Single.just(box)
                        }
                    }.singleZip()
                }.map { Page(page.total, page.offset, it) }
            }
    }

    /**
     * Serializes saves from concurrent IO threads, so two pages for the same voucher are never
     * written at the same time.
     */
    @Synchronized
    private fun updateActivities(
        voucherId: String,
        filter: FilterInformation,
        date: LocalDate?,
        box: Box,
        sort: String?,
        nextPage: Page<BoxActivity>,
        offset: Int
    ): Page<BoxActivity> {

        // Stores the page under the same filter key that is used to read it back, with a null sort
        // replaced by "selection". Positions are absolute: with offset 20, the items get positions
        // 20, 21 and so on.
        boxesService.saveActivities(
            voucherId,
            BoxFilters(filter, date, null, sort ?: "selection"),
            nextPage.total ?: 0,
            nextPage.data.mapIndexed { index, activity ->
                activity.copy(position = index + offset)
            }.toMutableList()
        )
        // Returns the page as received; the repositioned copies are only saved, not returned.
        return Page(
            nextPage.total,
            nextPage.offset,
            nextPage.data
        )
    }

    /**
     * Builds `pageCount` consecutive page requests starting at `startOffset` and merges them into
     * one page whose offset is `startOffset`.
     */
    private fun createActivityPages(
        startOffset: Int,
        productId: String,
        countryCode: String,
        filter: FilterInformation,
        date: LocalDate?,
        locationQuery: String?,
        radius: String?,
        brand: String,
        languageCode: String,
        sort: String,
        voucherId: String,
        pageCount: Int,
        pageSize: Int
    ): Single<Page<BoxActivity>> {
        // With startOffset 40, pageSize 20 and pageCount 2, the offsets are 40 and 60.
        val listOfRequests = (0 until pageCount).map { index ->
            val offset = index * pageSize + startOffset
            // A non-null result is a pair whose first element is the total and whose second
            // element is the page's activities.
            val activities = boxesService.getActivitiesPage(
                voucherId,
                BoxFilters(filter, date, null, sort),
                offset,
                pageSize
            )
            // Only pages missing from the data source go to the network.
            if (activities == null) {
                activitiesService.retrieveActivitiesByProduct(
                    offset,
                    pageSize,
                    ActivitiesByProductParameters(
                        productId,
                        voucherId,
                        languageCode,
                        filter.primaryLabel,
                        date,
                        locationQuery,
                        radius,
                        brand,
                        countryCode,
                        sort
                    )
                )
            } else {
                // Cached pages are wrapped in a page carrying the requested offset.
                Single.just(Page(activities.first, offset, activities.second))
            }
        }

        // The zip keeps request order, so the merged data follows ascending offsets; if any single
        // request fails, the whole result fails.
        return listOfRequests.singleZip()
            .map { listOfPages -> mergePages(startOffset, listOfPages) }
    }

    /**
     * `Single.zip` delivers its values as an untyped array, so each value is cast back to T. An
     * empty list gives an empty result without calling zip.
     */
    private fun <T> List<Single<T>>.singleZip(): Single<List<T>> =
        if (isEmpty()) Single.just(emptyList()) else Single.zip(this) { values -> values.map { @Suppress("UNCHECKED_CAST") (it as T) } }

    /**
     * Concatenates the pages in the order given.
     */
    private fun mergePages(startOffset: Int, pages: List<Page<BoxActivity>>): Page<BoxActivity> {
        val data = mutableListOf<BoxActivity>()
        for (item in pages) {
            data.addAll(item.data)
        }
        // The total comes from the last page; with no pages it falls back to the data size, which
        // is then 0.
        val total = pages.lastOrNull()?.total ?: data.size

        return Page(total, startOffset, data)
    }

    /**
     * Delegates directly to the voucher service without switching schedulers.
     */
    override fun getBookingDetails(
        voucherId: String, partnerId: String, experienceId: String
    ): Single<LocalBookingDetails> =
        voucherService.getBookingDetails(voucherId, partnerId, experienceId)

    /**
     * The order of steps is fixed: attest the device, use the resulting token to authenticate the
     * voucher, save the voucher's products, and only then emit the authentication result. A
     * failure at any step fails the returned Single, and nothing is saved.
     */
    override fun getVoucherDetailsAuthentication(
        voucherCode: String,
        voucherConfirmationCode: String,
        brand: String,
        country: String,
    ): Single<LocalVoucherDetailsAuthentication> =
        attestationService
            .attest(NorvinoApplication.getInstance())
            .flatMap { jwsToken ->
                voucherService
                    .authenticateVoucher(
                        VoucherAuthenticate(voucherCode, brand, country, voucherConfirmationCode),
                        jwsToken
                    )
                    .flatMap { localVoucherDetailsAuthentication ->
                        boxDetailsDao
                            .insertProducts(localVoucherDetailsAuthentication.toProductEntities())
                            .map { localVoucherDetailsAuthentication }
                    }
            }
            .subscribeOnIO()
            .observeOnMain()

    /**
     * Collects up to three product entities: the bundle's own product, the first voucher's product
     * and the second voucher's product. Missing items are skipped, so a null bundle gives an empty
     * list.
     */
    private fun LocalVoucherDetailsAuthentication.toProductEntities(): List<ProductEntity> {
        val grantedProductDetails = bundle?.product
        val grantedSecondaryProductDetails = bundle?.vouchers?.firstOrNull()?.product
        val bookedSecondaryProductDetails = bundle?.vouchers?.getOrNull(1)?.product

        return mutableListOf<ProductEntity>().apply {
            grantedProductDetails?.let { productDetails ->
                add(productDetails.toProductEntity())
            }
            grantedSecondaryProductDetails?.let { productDetails ->
                add(productDetails.toProductEntity())
            }
            bookedSecondaryProductDetails?.let { productDetails ->
                add(productDetails.toProductEntity())
            }
        }
    }

    /**
     * Each dependency below is resolved from Koin through the application instance the first time
     * it is accessed.
     */
    private val activitiesService: ActivityRepository by NorvinoApplication.getInstance().inject()

    /**
     * Serves and stores the activity pages and their counts for each voucher and filter.
     */
    private val boxesService: ActivityDataSource by NorvinoApplication.getInstance().inject()

    /**
     * Provides upcoming experiences, booking details and voucher authentication.
     */
    private val voucherService: VoucherService by NorvinoApplication.getInstance().inject()

    /**
     * Supplies the token that voucher authentication requires.
     */
    private val attestationService: AttestationService by NorvinoApplication.getInstance().inject()

    /**
     * Persists the products returned by voucher authentication.
     */
    private val boxDetailsDao: BoxDataSource by NorvinoApplication.getInstance().inject()
}
