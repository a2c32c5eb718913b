/*
 * Builds the homepage's row list and reacts to clicks on its rows. Three things rebuild the list
 * through publish: store updates arriving in updateState (only when the boxes, their loading flag
 * or connectivity changed), the end of every refresh, and an expand toggle. publish always
 * rebuilds every row from boxes, loadingBoxes, connected, failed and expandedVoucherIds, so those
 * fields must be set before it is called. Click positions are read back against the last published
 * list. The scroll to the requested voucher is posted at most once per instance.
 */
package com.norvino.smartboxbeneficiary.homepage

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.NavigationHelper
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.util.hasActiveSession
import com.norvino.smartboxbeneficiary.util.processBuyBoxConfiguration
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.list.BoxSection
import com.norvino.smartboxbeneficiary.views.base.models.info.BoxInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.BuyBoxInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.HeaderInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.UpcomingInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.CollapseEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.DetailEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.DismissEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.EmptyStateEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.ExpandEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.RefreshEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.SelectEvent
import com.norvino.smartboxbeneficiary.views.base.viewmodel.NavigationDrawerViewModel
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewEndpointProvider
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.get

/**
 * The homepage: the user's boxes grouped by [BoxSection] (a header row, then the section's rows),
 * the buy-a-box banner last. Boxes come from the store; [refresh] fetches them again from the
 * server ([BoxService.retrieveRemoteBoxesInformation]), which updates the store.
 *
 * @param voucherId the box to scroll to once it is listed (HomepageNavigator's VOUCHER_ID_EXTRA).
 * @param errorString a message to show once (HomepageNavigator's ERROR_STRING_EXTRA).
 */
class HomepageViewModel(
    application: Application,
    private val voucherId: String?,
    errorString: String?
) : NavigationDrawerViewModel(application) {

    /**
     * Resolved once from the application's Koin container when the view model is built; refresh is
     * its only use here.
     */
    private val boxService: BoxService = NorvinoApplication.getInstance().get()

    /**
     * These back the read-only LiveData below. Rows and the scroll position are written with
     * postValue in publish, so observers receive them on a later main-thread pass.
     */
    private val itemsData = MutableLiveData<List<IndexedInfo>>()
    private val refreshingData = MutableLiveData<Boolean>()
    private val messageData = MutableLiveData<String?>()
    private val scrollToData = MutableLiveData<Int>()

    /**
     * Copies of the last store values seen by updateState. They let it skip a rebuild when none of
     * the three changed, and publish reads them to build rows.
     */
    private var boxes: List<Box> = listOf()
    private var loadingBoxes = false
    private var connected = true
    /**
     * Voucher ids whose row is expanded. ExpandEvent toggles them, and they are kept across
     * rebuilds, so a row stays expanded when the store sends new boxes.
     */
    private val expandedVoucherIds = mutableSetOf<String>()
    /**
     * Set once the scroll to voucherId has been posted, so later rebuilds never scroll again.
     */
    private var scrolled = false
    /**
     * Result of the latest refresh: true after an error, false after success. While it is true,
     * publish puts an extra error row first.
     */
    private var failed = false

    /** The rows the adapter shows. */
    val items: LiveData<List<IndexedInfo>> get() = itemsData

    /** Whether a pull to refresh is running. */
    val refreshing: LiveData<Boolean> get() = refreshingData

    /** A message to show once (the error that opened the screen, or a failed refresh). */
    val message: LiveData<String?> get() = messageData

    /** The row of the box that opened the screen, once it is listed. */
    val scrollTo: LiveData<Int> get() = scrollToData

    /**
     * The message is set before the first fetch. Both steps use setValue, so the view model must
     * be built on the main thread.
     */
    init {
        messageData.value = errorString
        refresh()
    }

    /** Fetches the boxes again (pull to refresh, and the retry of an unavailable box's row). */
    fun refresh() {
        // Set before subscribing and cleared in both callbacks, so the spinner stops on success
        // and on failure alike.
        refreshingData.value = true
        // observeOnMain moves both callbacks to the main thread, where setValue on refreshingData
        // is allowed.
        boxService.retrieveRemoteBoxesInformation()
            .observeOnMain()
            .subscribe(
                { refreshingData.value = false; failed = false; publish() },
                { error ->
                    Logger.logWarningWithThrowable(TAG, "Boxes retrieval failed", error)
                    // On failure the boxes already in the store are kept. Only failed changes,
                    // which adds the error row at the top of the next publish.
                    refreshingData.value = false
                    failed = true
                    publish()
                }
            )
            .addTo(disposables)
    }

    /** The clicks of the adapter's rows. */
    fun bindRowClicks(clicks: Observable<PositionEvent>) {
        // Each click is handled on the thread that emits it. An error ends this subscription,
        // because Rx stops after onError, so no later click is handled unless bindRowClicks is
        // called again.
        clicks.subscribe(
            { onRowClick(it) },
            { Logger.logWarningWithThrowable(TAG, "error in the row clicks", it) }
        ).addTo(disposables)
    }

    /**
     * Positions are resolved against itemsData.value, the last list observers received. Because
     * publish uses postValue, a click that arrives before a posted list lands still maps to the
     * previous list.
     */
    private fun onRowClick(event: PositionEvent) {
        when (event) {
            is SelectEvent -> boxAt(event.position)?.let {
                // The tapped box becomes the store's current box before navigation. navigateToBox
                // also receives whether the current state has an active session.
                StoreDispatcher.dispatchAction(BoxesActions.UpdateCurrentBox(it))
                NavigationHelper.navigateToBox(eventEmitter, it, currentState.hasActiveSession())
            }
            is DetailEvent -> boxAt(event.position)?.let {
                StoreDispatcher.dispatchAction(BoxesActions.UpdateCurrentBox(it))
                // Opens the voucher-code screen with the box's voucher id, after the same
                // current-box update as a selection.
                eventEmitter.setScreenEvent(NavigationDestination.VoucherCode(it.voucherId))
            }
            is CollapseEvent -> boxAt(event.position)?.let {
                // Navigates with the voucher id only and leaves the store's current box unchanged.
                eventEmitter.setScreenEvent(NavigationDestination.VoucherOnly(it.voucherId))
            }
            is ExpandEvent -> boxAt(event.position)?.let {
                // Toggle: remove returns false when the id was absent, and only then is it added.
                // Example: a first ExpandEvent on voucher V1 adds V1, and a second removes it.
                if (!expandedVoucherIds.remove(it.voucherId)) expandedVoucherIds.add(it.voucherId)
                // Expansion lives only in this set, so the list must be rebuilt for the row to
                // change.
                publish()
            }
            is RefreshEvent, is EmptyStateEvent -> refresh()
            is DismissEvent -> openUrl(
                WebviewEndpointProvider.resolveEndpoint(WebviewEndpointProvider.Endpoint.BUY_BOX).url,
                "BookingWeb"
            )
        }
    }

    /**
     * Any row that is not a BoxInfo, and any position past the end, gives null, so box events on
     * it do nothing.
     */
    private fun boxAt(position: Int): Box? = (itemsData.value?.getOrNull(position) as? BoxInfo)?.box

    /** Clears the message once shown. */
    fun onMessageShown() {
        // Cleared after display so the same message is not shown again when observers reattach and
        // LiveData redelivers its last value.
        messageData.value = null
    }

    /**
     * Boxes come from the store map's values in its iteration order, which becomes their order
     * within each section.
     */
    override fun updateState(newState: NorvinoState) {
        val newBoxes = newState.boxes.boxes.values.toList()
        val newLoading = newState.boxes.isLoading
        val newConnected = newState.global.isConnected
        // List equality compares the boxes element by element, so an unchanged store skips the
        // rebuild. A change to any one of the three values triggers a full publish.
        if (newBoxes != boxes || newLoading != loadingBoxes || newConnected != connected) {
            boxes = newBoxes
            loadingBoxes = newLoading
            connected = newConnected
            publish()
        }
        // The base class receives every state, whether or not it changed anything here.
        super.updateState(newState)
    }

    /**
     * Example: boxes A (upcoming), B and C (active), a buy-box configuration and no failure give
     * [header UPCOMING, A, header ACTIVE, B, C, banner]. A has headerIndex 0, B and C have 2, and
     * the banner has 5, its own position. After a failed refresh an error row goes in at 0 and
     * every index shifts by one.
     */
    private fun publish() {
        val rows = ArrayList<IndexedInfo>()
        val bySection = boxes.groupBy { BoxSection.fromBox(it) }
        // A failed fetch: the row of a box without product (error mark; its view details retries).
        if (failed) rows.add(BoxInfo(Box(voucherId = ""), BoxSection.NONE, false, expandedVoucherIds.contains("")))
        // Sections with no box are skipped entirely, header included. A section absent from
        // SECTION_ORDER never shows, even if boxes map to it.
        SECTION_ORDER.forEach { section ->
            val sectionBoxes = bySection[section] ?: return@forEach
            // Taken before the header is added, so it equals the header's position and every row
            // of the section points back to it.
            val headerIndex = rows.size
            rows.add(HeaderInfo(section).apply { this.headerIndex = headerIndex })
            sectionBoxes.forEach { box ->
                val expanded = expandedVoucherIds.contains(box.voucherId)
                // Upcoming boxes use UpcomingInfo and every other section uses BoxInfo. Both carry
                // the loading flag, so all box rows show loading together.
                val row = if (section == BoxSection.UPCOMING) {
                    UpcomingInfo(box, section, loadingBoxes, expanded)
                } else {
                    BoxInfo(box, section, loadingBoxes, expanded)
                }
                row.headerIndex = headerIndex
                rows.add(row)
            }
        }
        // The banner is added only when remote configuration yields one. connected lets it reflect
        // connectivity, and its headerIndex equals its own position.
        RemoteConfiguration.processBuyBoxConfiguration()?.let {
            rows.add(BuyBoxInfo(BoxSection.NONE, it, connected).apply { headerIndex = rows.size })
        }
        // postValue may coalesce: two publish calls before the main thread runs deliver only the
        // later list.
        itemsData.postValue(rows)
        // The scroll goes to the first BoxInfo row with that voucher id. If the box is not listed
        // yet, each later publish tries again.
        if (!scrolled && voucherId != null) {
            val position = rows.indexOfFirst { it is BoxInfo && it.box.voucherId == voucherId }
            if (position >= 0) {
                scrolled = true
                scrollToData.postValue(position)
            }
        }
    }

    /**
     * TAG labels this class's warnings, and SECTION_ORDER fixes the top-to-bottom order that
     * publish uses.
     */
    companion object {
        private const val TAG = "HomepageViewModel"

        /** The order of the sections on the page. */
        private val SECTION_ORDER = listOf(
            BoxSection.UPCOMING,
            BoxSection.ACTIVE,
            BoxSection.REDEEMED,
            BoxSection.EXPIRED,
            BoxSection.INACTIVE,
            BoxSection.NONE
        )
    }
}
