/*
 * Declares the actions that change the boxes part of the state, and the thunks that start box
 * requests. Each thunk dispatches a Start action and runs its request through RxJava. The
 * subscription later dispatches the matching End or failure action, while the thunk itself returns
 * null. retrieveAllBoxes pages recursively through a fetcher the caller supplies, and logStart and
 * logEnd time named requests through one shared map. registerBox has a private form whose flag
 * decides whether ClearTempBox follows a successful registration: selectBox sets it, the public
 * registerBox does not.
 */
package com.norvino.smartboxbeneficiary.state.actions

import android.content.Context
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.model.VoucherAuthenticate
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.errors.AppErrorFactory
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.models.box.TemporaryBoxes
import com.norvino.smartboxbeneficiary.response.VoucherApi
import com.norvino.smartboxbeneficiary.services.activities.ActivityRepository
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.Page
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsAction
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.system.utilities.VoucherUtils
import com.norvino.smartboxbeneficiary.util.getBrand
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.getRequestActivitiesPageSize
import com.norvino.smartboxbeneficiary.util.getRequestVouchersPageSize
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.get
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import tw.geothings.rekotlin.Action
import tw.geothings.rekotlin.StoreType
import java.util.concurrent.ConcurrentHashMap

/**
 * The boxes of BoxesState: the temporary boxes being entered, the registered ones, their
 * activities, filters, reviews and the booking in progress.
 */
object BoxesActions {
    /**
     * Direct state changes, dispatched without a request; several of them name the box by its
     * voucher id rather than carrying it.
     */
    data class UpdateCurrentBox(val box: Box) : Action
    data class UpdateTempBox(val tempBox: TemporaryBoxes) : Action
    data class UpdateCurrentBoxWithFilters(val box: Box) : Action
    data class UpdateBox(val box: Box) : Action
    data class ClearActivities(val voucherId: String) : Action
    data class ClearCurrentSearchAndActivities(val voucherId: String) : Action
    object ClearCurrentBox : Action
    object ClearAllBoxes : Action
    data class BoxMainImagePreloaded(val voucherId: String) : Action
    object ClearCurrentBoxFailure : Action
    object ClearTempBox : Action
    data class ResetBoxState(val currentVoucherId: String) : Action
    data class InactivateCurrentBox(val currentVoucherId: String) : Action
    data class UpdateBoxStatus(val voucherId: String, val status: Box.BoxStatus) : Action
    data class SaveLayoutManagerState(val layoutManagerState: Parcelable?) : Action

    /**
     * Box list request: RetrieveBoxesEnd carries either the boxes or an error, both null by
     * default so either can be left out.
     */
    object RetrieveBoxesStart : Action
    data class RetrieveBoxesEnd(val boxes: List<Box>? = null, val error: AppError? = null) : Action
    data class UpdateRetrievedBoxes(val boxes: List<Box>, val override: Boolean) : Action
    object FinishRequest : Action

    /**
     * Dispatched by registerBox: RegisterBoxEnd with no error means success, and with an error it
     * follows a GlobalActions.SetError of the same error.
     */
    object RegisterBoxStart : Action
    data class RegisterBoxEnd(val error: AppError? = null) : Action

    /**
     * retrieveActivities dispatches this with the current box before the request; on failure it
     * sends RetrieveActivitiesEnd with only the error set.
     */
    data class RetrieveActivitiesStart(val box: Box) : Action
    data class RetrieveActivitiesEnd(val box: Box? = null, val error: AppError? = null) : Action
    data class UpdateActivities(val box: Box?) : Action
    object RetrieveActivitiesLocationsStart : Action
    data class RetrieveActivitiesLocationsEnd(
        val box: Box? = null,
        val error: AppError? = null,
        val currentActivityId: String? = null
    ) : Action
    /**
     * RetrieveNewActivityEnd keys the activity by voucher id; activity and error are separate
     * nullable fields.
     */
    data class RetrieveActivityStart(val activityId: String) : Action
    data class RetrieveNewActivityEnd(val voucherId: String, val activity: BoxActivity?, val error: AppError? = null) : Action
    data class SetCurrentActivityId(val activityId: String?) : Action
    object ClearCurrentActivity : Action
    data class SetCurrentExperienceIndex(val index: Long?) : Action
    object ClearError : Action

    /**
     * Each banner or popup flag action carries the whole box it belongs to.
     */
    data class SetDisplayedExtraNightPopupAction(val box: Box) : Action
    data class SetClosedPromotionalBanner(val box: Box) : Action
    data class SetClosedCovidBanner(val box: Box) : Action

    /**
     * UpdateFilters and ClearRecentSearches both address the box by voucher id; date and timestamp
     * may be null.
     */
    data class UpdateFilters(
        val voucherId: String,
        val filterInformation: FilterInformation,
        val date: LocalDate?,
        val timestamp: LocalDateTime?,
        val persist: Boolean
    ) : Action
    data class ClearRecentSearches(val voucherId: String) : Action

    /**
     * Booking steps: availability ends with the activity, the booking or an appError, each
     * optional; the booking and upsell End actions carry the whole box.
     */
    object RetrieveBookingAvailabilityStart : Action
    data class RetrieveBookingAvailabilityEnd(
        val voucherId: String,
        val activity: BoxActivity? = null,
        val currentBooking: CurrentActivityBooking? = null,
        val appError: AppError? = null
    ) : Action
    data class SaveCurrentActivityBooking(val voucherId: String, val currentActivityBooking: CurrentActivityBooking?) : Action
    data class ClearCurrentActivityBooking(val voucherId: String) : Action
    object PerformBookingStart : Action
    data class PerformBookingEnd(val box: Box, val error: AppError? = null) : Action
    data class FinishBookingProcess(val box: Box) : Action
    object PerformBookingUpsellStart : Action
    data class PerformBookingUpsellEnd(val box: Box, val error: AppError? = null) : Action

    /**
     * UpdateReviews targets one activity of one voucher; reviewsInformation may be null.
     */
    data class UpdateReviews(
        val voucherId: String,
        val activityId: String,
        val reviewsInformation: ActivityReviewsInformation?,
        val mostRecent: Boolean
    ) : Action
    data class ClearReviews(val voucherId: String) : Action
    /**
     * Sent around fetchActivityRatings: the End action has a null error on success.
     */
    object RetrieveActivityRatingsStart : Action
    data class RetrieveActivityRatingsEnd(val error: AppError? = null) : Action

    /**
     * A data-free pair for reporting and clearing a lack of network.
     */
    object NoNetworkAction : Action
    object ClearNoNetworkAction : Action

    /**
     * Start time in milliseconds per request name, shared by logStart and logEnd; it is a
     * ConcurrentHashMap, so calls from different threads can read and write it at the same time.
     */
    private val startTimes = ConcurrentHashMap<String, Long>()

    /** Marks the start of a request, so logEnd can tell how long it took. */
    fun logStart(name: String) {
        // A second start under the same name before its end overwrites the first time.
        startTimes[name] = System.currentTimeMillis()
        Logger.logInfo("BoxesActions", "$name started")
    }

    fun logEnd(name: String) {
        // remove both reads and forgets the start, so a name is timed once per start. For example,
        // a start at 1000 and an end at 1250 logs "after 250 ms", and an end with no start logs no
        // duration.
        val elapsed = startTimes.remove(name)?.let { System.currentTimeMillis() - it }
        Logger.logInfo("BoxesActions", "$name ended" + (elapsed?.let { " after $it ms" } ?: ""))
    }

    object BoxesActionsDefaults {
        /**
         * Activities page size, read from remote configuration on each call and converted with
         * toInt.
         */
        fun pageSize(): Int = RemoteConfiguration.getRequestActivitiesPageSize().toInt()

        /**
         * Registers the pending box and, once registered, drops the temporary boxes: the
         * registered box stays the current one (log-in with a pending box).
         */
        fun selectBox(box: Box, sourceType: Int): (NorvinoState, StoreType<NorvinoState>) -> Action? =
            BoxesActions.registerBox(box, sourceType, true)
    }

    /**
     * Fetches every page of the account's boxes from offset on: pages are asked for until the
     * total is reached or a page comes back empty.
     */
    fun retrieveAllBoxes(
        country: String,
        offset: Int,
        fetchPage: (offset: Int, pageSize: Int, country: String) -> Single<Page<Box>>
    ): Single<List<Box>> {
        // Read again on each recursive call, not once per run.
        val pageSize = RemoteConfiguration.getRequestVouchersPageSize().toInt()
        // Pages are requested one after another: the next fetch starts only inside flatMap of the
        // previous page.
        return fetchPage(offset, pageSize, country).flatMap { page ->
            val nextOffset = offset + page.data.size
            // A null total counts as 0, so only the first page is fetched, and an empty page stops
            // the loop even when the total is not reached. For example, with pageSize 20, total 45
            // and offset 0, pages of 20, 20 and 5 give offsets 20, 40 and 45, and 45 ends it.
            if (page.data.isEmpty() || nextOffset >= (page.total ?: 0)) {
                Single.just(page.data)
            } else {
                // Each level puts its page before the rest, so the result keeps server order; a
                // failed page fails the whole Single.
                retrieveAllBoxes(country, nextOffset, fetchPage).map { page.data + it }
            }
        }
    }

    /**
     * Loads the first page of the current box's activities; the box service dispatches them.
     */
    fun retrieveActivities(tag: String) {
        // Without a current box nothing is logged or dispatched.
        val box = AppStoreProvider.store.state.boxes.getCurrentBox() ?: return
        logStart(tag)
        StoreDispatcher.dispatchAction(RetrieveActivitiesStart(box))
        // Fetches BoxService from Koin at each call.
        NorvinoApplication.getInstance().get<BoxService>()
            .retrieveBoxActivities(box, LatLng(0.0, 0.0), 0)
            .subscribeOnIO()
            .observeOnMain()
            .subscribe({ logEnd(tag) }, { error ->
                logEnd(tag)
                // Only failures are dispatched here; success just closes the timing.
                StoreDispatcher.dispatchAction(
                    RetrieveActivitiesEnd(error = AppErrorFactory.toAppError(error, R.string.error_title_boxes))
                )
            })
    }

    /**
     * Fetches the ratings of an activity in the app's language; the activity repository keeps
     * them with the activity.
     */
    fun fetchActivityRatings(
        productId: String,
        voucherId: String,
        activity: BoxActivity
    ): (NorvinoState, StoreType<NorvinoState>) -> Action? = { _, store ->
        Logger.logVerbose("BoxesActions", "fetchActivityRatings($productId, $voucherId, ${activity.id})")
        store.dispatch(RetrieveActivityRatingsStart)
        NorvinoApplication.getInstance().get<ActivityRepository>()
            .retrieveRatings(activity, LocaleManager.getCurrentLanguage(), RemoteConfiguration.getBrand())
            .subscribeOnIO()
            .observeOnMain()
            .subscribe({ store.dispatch(RetrieveActivityRatingsEnd()) }, { error ->
                store.dispatch(RetrieveActivityRatingsEnd(AppErrorFactory.toAppError(error, R.string.error_title)))
            })
        null
    }

    /**
     * Registers the box to the logged-in account. On success every temporary box (all vouchers of
     * a bundle) becomes REGISTERED. sourceType names the screen the code was entered on.
     */
    fun registerBox(box: Box, sourceType: Int): (NorvinoState, StoreType<NorvinoState>) -> Action? =
        registerBox(box, sourceType, false)

    /**
     * clearTempBox is true only when called through BoxesActionsDefaults.selectBox; the public
     * registerBox passes false.
     */
    private fun registerBox(box: Box, sourceType: Int, clearTempBox: Boolean): (NorvinoState, StoreType<NorvinoState>) -> Action? = { _, store ->
        Logger.logVerbose("BoxesActions", "registerBox(${box.voucherId}) sourceType($sourceType)")
        store.dispatch(RegisterBoxStart)
        VoucherApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
            .registerVoucher(
                VoucherAuthenticate(box.voucherId, RemoteConfiguration.getBrand(), LocaleManager.getCurrentCountry(), box.voucherConfirmationCode.orEmpty())
            )
            .subscribeOnIO()
            .observeOnMain()
            .subscribe({
                // End is dispatched before ClearTempBox, so RegisterBoxEnd is handled while the
                // temporary boxes are still in the state.
                store.dispatch(RegisterBoxEnd())
                if (clearTempBox) store.dispatch(ClearTempBox)
            }, { error ->
                val appError = AppErrorFactory.toAppError(error, R.string.error_title_voucher_code)
                // The error is set globally first, then RegisterBoxEnd carries the same error to
                // the box state.
                store.dispatch(GlobalActions.SetError(appError))
                store.dispatch(RegisterBoxEnd(appError))
            })
        null
    }

    /**
     * Looks a voucher up by its code alone (a retail session, or a scanned code without PIN) and
     * makes it the temporary box; the analytics actions are tracked on failure and success.
     */
    fun fetchBox(
        voucherCode: String,
        context: Context,
        failureAction: AnalyticsAction?,
        successAction: AnalyticsAction?
    ): (NorvinoState, StoreType<NorvinoState>) -> Action? = { _, _ ->
        Logger.logVerbose("BoxesActions", "fetchBox($voucherCode) ${context.packageName}")
        VoucherUtils.authenticateBox(voucherCode, "", R.string.error_title_voucher_code, failureAction, successAction, CompositeDisposable())
        null
    }

    /**
     * Same as fetchBox, with the application instance as the context.
     */
    fun loadBox(
        voucherCode: String,
        tracker: AnalyticsManager,
        failureAction: AnalyticsAction?,
        successAction: AnalyticsAction?
    ): (NorvinoState, StoreType<NorvinoState>) -> Action? =
        fetchBox(voucherCode, NorvinoApplication.getInstance(), failureAction, successAction)
}
