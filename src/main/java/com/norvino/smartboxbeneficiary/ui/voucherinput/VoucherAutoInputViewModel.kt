/*
 * Turns a scanned or typed voucher barcode into a box registration and steers the screen from the
 * resulting box status. A raw code enters voucherCodeInput, and voucherCodeStream splits it into a
 * nine-digit box code and a PIN, tracks the scan attempt and dispatches a fetch or an
 * authentication to the store. Store updates arrive in updateState, which feeds boxState; status
 * changes on boxLiveData run handleBoxState, which registers, navigates or surfaces errors. The
 * local errorState ties the error paths together: while it holds an error, a registered box is not
 * finished, and onErrorDismissed clears VR005 or VR002 and restarts loading.
 */
package com.norvino.smartboxbeneficiary.ui.voucherinput

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.android.gms.vision.barcode.Barcode
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.Box.BoxStatus
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.analytics.event.RetailBoxScanAttempt
import com.norvino.smartboxbeneficiary.system.tracking.actions.VoucherActions
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsAction
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.NavigationHelper
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.system.utilities.VoucherUtils
import com.norvino.smartboxbeneficiary.util.distinctUntilChangedBy
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.getRegisteredBoxOrTemp
import com.norvino.smartboxbeneficiary.util.hasActiveSession
import com.norvino.smartboxbeneficiary.util.hasTempBox
import com.norvino.smartboxbeneficiary.util.isCancellable
import com.norvino.smartboxbeneficiary.util.isLoggedIn
import com.norvino.smartboxbeneficiary.util.isMixed
import com.norvino.smartboxbeneficiary.util.isSessionInactive
import com.norvino.smartboxbeneficiary.util.isStay
import com.norvino.smartboxbeneficiary.util.map
import com.norvino.smartboxbeneficiary.util.rx.throttle
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import java.util.regex.Pattern

/**
 *
 * A view model for the autoinput screen responsible for extracting information
 * from a cadeaubon number
 *
 * Registers the voucher if valid and takes care of the VR002 error management
 *
 */
class VoucherAutoInputViewModel(application: Application) :
        BaseNorvinoBehaviourViewModel(application) {

    /**
     * Resolved lazily through Koin on first use; it receives the scan-attempt and manual-entry
     * analytics events through bindComponent.
     */
    private val scanService: AnalyticsManager by getApplication<Application>().inject()

    /**
     * Holds the registered or temporary box taken from each store update; its status changes drive
     * boxLiveData.
     */
    private val boxState: MutableLiveData<Box?> = MutableLiveData()
    /**
     * The error this screen is handling: VR005 is set here and VR002 is copied from the store.
     * onErrorDismissed clears it, and while it is non-null a registered box does not finish.
     */
    private val errorState = MutableLiveData<AppError?>()

    /**
     * Raw barcode text; a null value passes through voucherCodeStream without a submission.
     */
    private val voucherCodeInput: MutableLiveData<String?> = MutableLiveData()
    /**
     * Registered with the base class as a behaviour in init.
     */
    private val messageQueue = ConnectivityBehaviour()
    private val boxLiveData: LiveData<Box?>

    // region Initialization

    init {
        addBehaviour(messageQueue)
        // Keyed on box status through BoxStatusMapper, and the map body runs only while
        // boxLiveData has an active observer; it returns the box unchanged.
        boxLiveData = Transformations.map(boxState.distinctUntilChangedBy(BoxStatusMapper)) {
            Logger.logWarning(
                    "VoucherAutoInputViewModel",
                    "Status ${it?.status} is currentState null?(${currentState == null}) for box $it"
            )
            // The state machine runs only when both the box and currentState are present;
            // otherwise the box is just logged and passed through.
            ifAllNotNull(it, currentState) { box, state -> handleBoxState(box, state) }
            it
        }
    }

    // endregion
    // region Dto

    fun refresh() {
        emitDefaultEvent()
    }

    /**
     *
     * Binds tap event to the view model
     *
     */
    fun bindClicks(
            toolbarClick: Observable<Unit>,
            helpClick: Observable<Unit>,
            manualScanClick: Observable<Unit>
    ) {
        // Each click stream is mapped to an action code (1 toolbar, 2 help, 3 manual entry), then
        // merged and throttled as one stream, so taps on different buttons are limited together.
        val d = Observable
                .merge(
                        toolbarClick.map(ToolbarClickMapper),
                        helpClick.map(HelpClickMapper),
                        manualScanClick.map(ManualScanClickMapper)
                )
                .throttle()
                .subscribe({ action ->
                    when (action) {
                        1 -> eventEmitter.setScreenEvent(NavigationDestination.Transition())
                        2 -> eventEmitter.setScreenEvent(NavigationDestination.Counter(2))
                        // Manual entry tracks its analytics event before navigating to Cart.
                        3 ->
                            run {
                                scanService.bindComponent(VoucherActions.EnterCodeManuallyAction())
                                eventEmitter.setScreenEvent(NavigationDestination.Cart)
                            }
                    }
                }, ClickErrorLogger)
        // Kept in disposables; calling bindClicks again adds a second subscription rather than
        // replacing the first.
        d.addTo(disposables)
    }

    /**
     *
     * Clears the previous voucher input
     *
     */
    fun clearVoucherInput() {
        voucherCodeInput.value = null
    }

    fun clearTempBoxIfRegistered() {
        // Remove the temporary box from the box set, if there is one
        val state = currentState ?: return
        // Without a state there is nothing to clear; handleBoxState calls this after a registered
        // box finishes.
        if (state.boxes.hasTempBox()) {
            StoreDispatcher.dispatchAction(BoxesActions.ClearTempBox)
        }
    }

    /**
     *
     * Acts as an identity for the voucher code input(since it's a transformation, it needs to be
     * applied to the livedata so it can execute the mapping).
     *
     */
    fun voucherCodeStream() =
            voucherCodeInput
                    .distinctUntilChanged()
                    .map { voucherCode ->
                        voucherCode?.let { submitVoucherCode(it) }
                        // The code itself is emitted to observers; the submission is only a side
                        // effect of the mapping.
                        voucherCode
                    }

    fun getBoxLiveData() = boxLiveData

    /**
     * Marks global loading in the store and posts the NamedPair screen event; used when a known
     * box is rescanned and when VR005 or VR002 is dismissed.
     */
    private fun startLoading() {
        StoreDispatcher.dispatchAction(GlobalActions.LoadingStart)
        eventEmitter.postScreenEvent(NavigationDestination.NamedPair())
    }

    fun openCart() {
        eventEmitter.setScreenEvent(NavigationDestination.Cart)
    }

    // endregion
    // region Error management

    companion object

    /**
     * Picks the (success, failure) analytics pair: retail mode gets the retail box pair, other
     * modes the barcode pair. Callers pass them to fetchBox and authenticateBox with failure
     * before success.
     */
    private fun resolveScanActions(state: NorvinoState): Pair<AnalyticsAction, AnalyticsAction> =
            if (state.authentication.isRetailMode) {
                Pair(
                        AnalyticsAction.RETAIL_ASS_BOX_SCAN_SUCCESS,
                        AnalyticsAction.RETAIL_ASS_BOX_SCAN_FAILED,
                )
            } else {
                Pair(
                        AnalyticsAction.BARCODE_SCAN_COMPLETED,
                        AnalyticsAction.BARCODE_SCAN_FAILED,
                )
            }

    private fun showInvalidCodeError() {
        // The error goes both to the store and to errorState, so onErrorDismissed can later
        // recognise VR005.
        val error = AppError(AppError.ErrorType.APP, "VR005", R.string.error_title_voucher_code)
        StoreDispatcher.dispatchAction(GlobalActions.SetError(error))
        errorState.value = error
    }

    /**
     *
     * Clears a VR005 or VR002 error and starts loading again, then clears the voucher input
     *
     */
    fun onErrorDismissed() {
        val errorCode = errorState.value?.code
        // Clearing errorState first lets a registered box finish in handleBoxState; any other
        // code, or no error, goes straight to clearing the input.
        if (errorCode == "VR005" || errorCode == "VR002") {
            errorState.value = null
            startLoading()
        }
        clearVoucherInput()
    }

    fun onBarcodeScanned(barcode: Barcode) {
        // A scan only assigns the decoded text; submission happens in voucherCodeStream.
        voucherCodeInput.value = barcode.rawValue
    }

    private fun handleExistingBox(state: NorvinoState, barcodeInput: Pair<String, String>) {
        // A cancellable box gets the VR005 error, any other box starts loading
        val box = state.boxes.boxes[barcodeInput.first]
        // barcodeInput.first is the nine-digit box code, used as the key of the boxes map.
        if (box != null && box.isCancellable) showInvalidCodeError() else startLoading()
    }

    // endregion
    // region businessLogic

    private fun submitVoucherCode(inputCode: String) {
        // Without a current state, the code is dropped with no analytics and no error.
        val state = currentState ?: return
        val barcodeInput: Pair<String, String> = splitBarcode(inputCode)

        Logger.logVerbose(
                "VoucherAutoInputViewModel", "best BARCODE --> $inputCode\n Pair --> ${barcodeInput.first};${barcodeInput.second}",
        )


        // The retail check reads the global store directly, while the URN comes from currentState.
        // Tracking happens before validation, so the sentinel code is tracked too.
        if (AppStoreProvider.store.state.authentication.isRetailMode) {
            scanService.bindComponent(RetailBoxScanAttempt(barcodeInput.first, state.authentication.retailUrn))
        } else {
            scanService.bindComponent(VoucherActions.BarCodeScanAttempt(barcodeInput.first))
        }

        // splitBarcode returns this box code when the input does not start with at least nine
        // digits, so such input ends here with VR001.
        if (barcodeInput.first == "000000000") {
            val e = AppError(
                    AppError.ErrorType.APP,
                    "VR001",
                    R.string.error_title_voucher_code,
                    ""
            )
            StoreDispatcher.dispatchAction(GlobalActions.SetError(e))
        } else {
            // A PIN of 000 covers both a bare nine-digit code and a longer code whose PIN digits
            // are 000; for example, 123456789000 takes this branch. An unknown box is fetched by
            // code alone.
            if (barcodeInput.second == "000") {
                if (!state.boxes.boxes.containsKey(barcodeInput.first)) {
                    val (successAction, failureAction) = this.resolveScanActions(state)
                    StoreDispatcher.dispatchActionCreator(
                            BoxesActions.fetchBox(
                                    barcodeInput.first,
                                    appContext,
                                    failureAction,
                                    successAction
                            )
                    )
                } else {
                    // A box already in the map is not fetched again.
                    handleExistingBox(state, barcodeInput)
                }
            } else {
                // Unknown box: authenticate it without a session, fetch it with one
                if (!state.boxes.boxes.containsKey(barcodeInput.first)) {
                    val (successAction, failureAction) = this.resolveScanActions(state)
                    // Without an active session, the box code and PIN are authenticated together,
                    // and the request is held in disposables. With a session, the box is fetched
                    // by code and the PIN is not sent.
                    if (!state.hasActiveSession()) {
                        VoucherUtils.authenticateBox(
                                barcodeInput.first, barcodeInput.second,
                                R.string.error_title_voucher_code,
                                failureAction,
                                successAction,
                                disposables
                        )
                    } else {
                        StoreDispatcher.dispatchActionCreator(
                                BoxesActions.fetchBox(
                                        barcodeInput.first,
                                        appContext,
                                        failureAction,
                                        successAction
                                )
                        )
                    }
                } else {
                    handleExistingBox(state, barcodeInput)
                }
            }
        }
    }

    private fun splitBarcode(barcode: String): Pair<String, String> {
        // Anchored at the start, so only a leading run of digits counts; group(0) is that whole
        // run.
        val p = Pattern.compile("^(\\d)+")
        // Examples: 123456789012 gives (123456789, 012); 123456789 gives (123456789, 000); 12345
        // or A123456789 gives (000000000, 000); 123456789-99 gives (123456789, 000), because
        // digits after a non-digit are ignored.
        val m = p.matcher(barcode)

        // Extract the relevant part
        val barcodeAsInteger: String? = if (m.find()) m.group(0) else null

        // Length is > 9 -> Pin code is present
        // return Pair(<BoxCode>,<PinCode>)
        return when {barcodeAsInteger != null && barcodeAsInteger.length > 9 -> Pair(
                barcodeAsInteger.substring(0, 9),
                barcodeAsInteger.substring(9)
        )
                // Length is 9 -> No Pin code
                // return Pair(<BoxCode>,<PinCode>)
                barcodeAsInteger != null && barcodeAsInteger.length == 9 -> Pair(
                        barcodeAsInteger,
                        "000"
                )
                // If no regex matches, we return an invalid combination
                else -> Pair("000000000", "000")
        }
    }

    // endregion
    // region base

    override fun updateState(newState: NorvinoState) {
        // The box is read from newState before the base update, but boxState is set only
        // afterwards, so the box mapping reads currentState after the base class has handled
        // newState.
        val box = newState.getRegisteredBoxOrTemp()
        super.updateState(newState)
        boxState.value = box
    }

    override fun restoreInstanceState(bundle: Bundle?) {}
    override fun saveInstanceState(bundle: Bundle?) {}

    // endregion /
    // region State management

    /**
     * Reacts to the status of the box being added, registering it, navigating
     * or reporting errors as needed.
     */
    private fun handleBoxState(box: Box, state: NorvinoState) {
        // A snapshot of the field at entry; when the VALID branch writes the field through this,
        // the snapshot used in this call does not change.
        val errorState = errorState.value
        Logger.logVerbose("VoucherAutoInputViewModel", "BOX STATUS ---> ${box.status}")
        when (box.status) {
            BoxStatus.REGISTERED -> {
                Logger.logWarning(
                        "VoucherAutoInputViewModel",
                        "Box Registered, finishing?${!state.boxes.isLoading && errorState == null}"
                )
                // Only finish when nothing is loading and no error is pending
                if (!state.boxes.isLoading && errorState == null) {

                    //  show correct success screen depending on promotion
                    val promotionBundle = box.bundle
                    // With a promotion bundle, the success screen gets the bundle product id and
                    // the product ids of its vouchers; without one, a generic success screen with
                    // title and message resources is shown.
                    if (promotionBundle != null) {
                        val bundleProductId = promotionBundle.bundleProduct.productId
                        val products = promotionBundle.listOfVouchers.map {
                            voucher -> voucher.productId
                        }
                        eventEmitter.setScreenEvent(
                                NavigationDestination.ProductList(
                                        "BoxAddedSuccess",
                                        bundleProductId,
                                        products
                                )
                        )
                    } else {
                        eventEmitter.setScreenEvent(
                                NavigationDestination.ScreenTracking(
                                        R.string.new_voucher_registered_success_title,
                                        R.string.new_voucher_registered_success_message,
                                        "BoxAddedSuccess"
                                )
                        )
                    }
                    // Loading ends and the temp box is cleared only on this finishing path.
                    StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
                    clearTempBoxIfRegistered()
                }
            }
            BoxStatus.VALID -> {
                if (state.isLoggedIn()) {
                    // While loading, only a VR002 error is surfaced

                    if (!state.boxes.isLoading) {
                        // Registers only when the session is inactive and the box is not already
                        // in the map, so a stored box is not registered twice.
                        if (state.isSessionInactive() && !state.boxes.boxes.containsKey(box.voucherId)) {
                            StoreDispatcher.dispatchActionCreator(
                                    BoxesActions.registerBox(
                                            box,
                                            2
                                    )
                            )
                        }
                    } else if (state.global.error?.code == "VR002") {
                        // Show the invalid code error state
                        this.errorState.value = state.global.error
                    }
                } else {
                    // When not logged in, the screen goes to Tab(2) only if there is no active
                    // session; loading ends either way.
                    if (!state.hasActiveSession()) {
                        eventEmitter.setScreenEvent(NavigationDestination.Tab(2))
                    }
                    StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
                }
            }
            // A failed box is cleared through the store; this branch sets no navigation and no
            // local error.
            BoxStatus.FAILED ->
                StoreDispatcher.dispatchAction(BoxesActions.ClearCurrentBoxFailure)
            BoxStatus.LOADED -> {
                // A loaded box leads to Privacy only without an active session; with a session,
                // this branch does nothing.
                if (!state.hasActiveSession()) {
                    eventEmitter.setScreenEvent(NavigationDestination.Privacy)
                }
            }
            else ->
                Logger.logWarning(
                        "VoucherAutoInputViewModel",
                        "Received a box in state ${box.status}. Doing nothing"
                )
        }
        // With an active session, open the details of the current box
        if (state.hasActiveSession()) state.boxes.getCurrentBox()?.let {
            // Runs after every status branch, including the else case, so it can emit a screen
            // event after one set above. A null currentVoucherId becomes an empty id.
            NavigationHelper.openBoxDetails(
                    eventEmitter,
                    state.boxes.currentVoucherId ?: "",
                    state.boxes.getCurrentBox()?.productId,
                    state.boxes.getCurrentBox()?.isStay == true ||
                            state.boxes.getCurrentBox()?.isMixed == true,
                    state.hasActiveSession()
            )
        }
    }

    // endregion

    // region mappers

    private object BoxStatusMapper : Function1<Box?, BoxStatus?> {
        /**
         * Key for the distinct filter on boxState; a null box maps to a null status.
         */
        override fun invoke(box: Box?) = box?.status
    }

    private object ToolbarClickMapper : Function<Unit, Int> {
        /**
         * These codes are matched by the when in bindClicks; changing one here needs the same
         * change there.
         */
        override fun apply(it: Unit): Int = 1
    }

    private object HelpClickMapper : Function<Unit, Int> {
        override fun apply(it: Unit): Int = 2
    }

    private object ManualScanClickMapper : Function<Unit, Int> {
        override fun apply(it: Unit): Int = 3
    }

    // endregion

    // region Error logger

    private object ClickErrorLogger : Consumer<Throwable> {
        /**
         * Used as onError of the click subscription; in RxJava an error ends that subscription, so
         * after this logs, clicks go unhandled until bindClicks is called again.
         */
        override fun accept(t: Throwable) {
            Logger.logWarningWithThrowable(
                    "VoucherAutoInputViewModel",
                    "There was an error in the merge of clicks",
                    t
            )
        }
    }

    // endregion
}
