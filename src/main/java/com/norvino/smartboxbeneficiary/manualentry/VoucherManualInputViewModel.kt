/*
 * Drives a screen where the user types a voucher code by hand, and turns that code into store
 * actions, analytics events and navigation events. bindInputs subscribes to text, focus and click
 * streams from the view. Each text change stores the trimmed code and whether its length is valid
 * in canContinueLiveData, which canContinue combines with connectivity. A continue click splits
 * the code into a nine-character code and a three-character extension, then either reports an
 * error, loads or authenticates the box, or handles a box the store already holds. Store updates
 * arrive through updateState, which posts the registered or temporary box to boxLiveData, and
 * currentBox reacts to each status change by emitting navigation events and dispatching further
 * actions.
 */
package com.norvino.smartboxbeneficiary.manualentry

import android.Manifest
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.errors.AppError.ErrorType
import com.norvino.smartboxbeneficiary.util.zipLatest
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull
import com.norvino.smartboxbeneficiary.util.distinctUntilChangedBy
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.getRegisteredBoxOrTemp
import com.norvino.smartboxbeneficiary.util.hasActiveSession
import com.norvino.smartboxbeneficiary.util.hasTempBox
import com.norvino.smartboxbeneficiary.util.isCancellable
import com.norvino.smartboxbeneficiary.util.isLoggedIn
import com.norvino.smartboxbeneficiary.util.isMixed
import com.norvino.smartboxbeneficiary.util.isSessionInactive
import com.norvino.smartboxbeneficiary.util.isStay
import com.norvino.smartboxbeneficiary.util.rx.throttleDefault
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.actions.VoucherActions
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsAction
import com.norvino.smartboxbeneficiary.system.permission.PermissionHelper
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.NavigationHelper
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.system.utilities.VoucherUtils
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

/**
 * Relies on currentState, eventEmitter and disposables from BaseNorvinoBehaviourViewModel, and on
 * StoreDispatcher for every change to the global store.
 */
open class VoucherManualInputViewModel(application: Application) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * Resolved lazily through Koin from the application on first use, in trackBarcodeEntry or when
     * passed to loadBox.
     */
    private val analytics: AnalyticsManager by getApplication<Application>().inject()

    private val boxLiveData = MutableLiveData<Box>()
    private val errorLiveData = MutableLiveData<AppError>()
    /**
     * The only place the entered code is kept: the first value is the trimmed text and the second
     * is whether its length is valid. Both the focus handler and the continue click read it.
     */
    private val canContinueLiveData = MutableLiveData<Pair<String, Boolean>>()
    /**
     * Holds a string resource id, or null when no hint should be shown.
     */
    private val hintLiveData = MutableLiveData<Int>()

    /**
     * Its connected stream feeds canContinue; it is registered with the base view model in init.
     */
    private val eventSource = ConnectivityBehaviour()

    /**
     * True only when the last entered code has a valid length and the device is connected; a null
     * combined value maps to false. distinctUntilChanged keeps repeated connectivity values from
     * re-running the mapping.
     */
    val canContinue: LiveData<Boolean> = Transformations.map(zipLatest(canContinueLiveData, eventSource.connected.distinctUntilChanged())) {
        it?.let {
            val (amount, hasConnectivity) = it
            amount.second && hasConnectivity
        } ?: false
    }

    init {
        addBehaviour(eventSource)
    }

    val hint: LiveData<Int> get() = hintLiveData

    /**
     * The mapping runs only when the box status changes, so repeated store updates with the same
     * status do not repeat navigation. Like any Transformations.map, its side effects run only
     * while currentBox has an active observer, and it passes the box through unchanged.
     */
    val currentBox: LiveData<Box> = Transformations.map(boxLiveData.distinctUntilChangedBy { it?.status }) { nullableBox ->
        ifAllNotNull(nullableBox, currentState) { box, state ->
            val error = errorLiveData.value
            Logger.logVerbose("VoucherManualInputViewModel", "BOX STATUS ---> ${box.status}")
            when (box.status) {
                Box.BoxStatus.REGISTERED -> {
                    // Registration is acted on only once the store has stopped loading and no
                    // error has been recorded here. It navigates to the product list when the box
                    // has a bundle and to the success screen otherwise, then ends loading and
                    // clears the temporary box.
                    if (!state.boxes.isLoading && error == null) {
                        box.bundle?.let { bundle ->

                            val bundleProduct = bundle.bundleProduct.productId
                            val bundleProducts = bundle.listOfVouchers.map {
                                it.productId
                            }

                            // Passes the bundle's own product id together with the product id of
                            // each voucher in the bundle.
                            eventEmitter.setScreenEvent(
                                NavigationDestination.ProductList(
                                    "BoxAddedSuccess",
                                    bundleProduct, bundleProducts
                                )
                            )
                        } ?: eventEmitter.setScreenEvent(
                            NavigationDestination.ScreenTracking(
                                R.string.new_voucher_registered_success_title,
                                R.string.new_voucher_registered_success_message,
                                "BoxAddedSuccess"
                            )
                        )
                        StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
                        clearTempBox()
                    }
                }
                Box.BoxStatus.LOADED -> {
                    // A loaded box seen without an active session sends the user to the privacy
                    // screen.
                    if(!state.hasActiveSession()) {
                        eventEmitter.setScreenEvent(NavigationDestination.Privacy)
                    }
                }
                Box.BoxStatus.VALID -> {
                    if(state.isLoggedIn()) {
                        if (!state.boxes.isLoading) {
                            // A box is registered only when the store is idle, the session is
                            // inactive and the voucher id is not already among the stored boxes,
                            // so the same box is not registered twice.
                            if (state.isSessionInactive() && !state.boxes.boxes.containsKey(box.voucherId)) {
                                StoreDispatcher.dispatchActionCreator(BoxesActions.registerBox(box, 1))
                            }
                        } else if (state.global.error?.code == "VR002") {
                            errorLiveData.postValue(state.global.error)
                        }
                    } else {

                        // When the user is not logged in, loading is ended in every case, but the
                        // tab event is sent only without an active session.
                        if(!state.hasActiveSession()) {
                            eventEmitter.setScreenEvent(NavigationDestination.Tab(1))
                        }
                        StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
                    }

                }
                Box.BoxStatus.FAILED -> {
                    // A failed box has its failure cleared from the store, and nothing else is
                    // done here.
                    StoreDispatcher.dispatchAction(BoxesActions.ClearCurrentBoxFailure)
                }
                else -> {
                    Logger.logWarning("VoucherManualInputViewModel", "Received a box in state ${box.status}. Doing nothing")
                }
            }
            // Runs after every status branch: with an active session and a current box in the
            // store, box details open. An empty string is used when currentVoucherId is null, and
            // the flag is true for stay or mixed boxes.
            val currentBox = state.boxes.getCurrentBox()
            if (state.hasActiveSession() && currentBox != null) {
                NavigationHelper.openBoxDetails(
                    eventEmitter,
                    state.boxes.currentVoucherId ?: "",
                    currentBox.productId,
                    currentBox.isStay || currentBox.isMixed,
                    state.hasActiveSession()
                )
            }
        }
        nullableBox
    }

    /**
     * Checks the camera permission and starts the scan when it is granted,
     * otherwise sends the corresponding navigation event
     */
    fun checkCameraPermission() {
        // A granted camera permission starts the scan at once; a denied one only emits a
        // navigation event.
        if (PermissionHelper
                .isPermissionGranted(getApplication<Application>(), Manifest.permission.CAMERA)
        ) {
            startCameraScan()
        } else {

            // A denied permission leads to the profile screen with an active session, and
            // otherwise hides the banner.
            if (currentState.hasActiveSession()) {
                eventEmitter.setScreenEvent(NavigationDestination.Profile)
            } else {
                eventEmitter.setScreenEvent(NavigationDestination.HideBanner(true))
            }
        }
    }

    /**
     * Opens the barcode scanner.
     */
    private fun startCameraScan() {
        // The scan is started only by emitting the ShowBanner event; the view is expected to react
        // to it.
        eventEmitter.setScreenEvent(NavigationDestination.ShowBanner())
    }

    /**
     * Every call adds three new subscriptions to disposables, so the streams should come from the
     * current view binding.
     */
    fun bindInputs(
        toolbarClick: Observable<Unit>,
        afterTextChangeEvents: Observable<TextViewAfterTextChangeEvent>,
        focusChanges: Observable<Boolean>,
        continueButtonClick: Observable<Unit>,
        helpButtonClick: Observable<Unit>
    ) {
        // observes the text change of the code input field
        afterTextChangeEvents
            .map { it.editable()?.trim().toString() }
            .subscribe({
                // Only 9 or 12 characters count as valid, measured after trimming. A null editable
                // becomes the string "null", whose length is 4, so it is invalid.
                val validLength = isValidLength(it.length)
                canContinueLiveData.postValue(Pair(it, validLength))
            }, {
                Logger.logErrorWithThrowable(
                    "VoucherManualInputViewModel",
                    "There was an error in afterTextChangeEvents",
                    it
                )
            }).addTo(disposables)

        // observes the focus change of the code input field
        focusChanges.subscribe({
            // The hint appears when the field loses focus and the stored code is not valid, and it
            // is cleared in every other case.
            val canContinue = canContinueLiveData.value?.second == true
            hintLiveData.postValue(if (!it && !canContinue) R.string.register_box_manual_hint else null)
        }, {
            Logger.logErrorWithThrowable(
                "VoucherManualInputViewModel",
                "There was an error in focusChanges",
                it
            )
        }).addTo(disposables)

        // observes when the continue, help or toolbar button is clicked
        Observable.merge<Int>(
            continueButtonClick.map { 1 },
            helpButtonClick.map { 2 },
            toolbarClick.map { 3 })
            .throttleDefault()
            .subscribe({ integer: Int? ->
                when (integer) {
                    // Each click stream is mapped to a number: 1 submits the stored code, or an
                    // empty string when nothing has been typed.
                    1 -> {
                        val barcode = canContinueLiveData.value?.first ?: ""
                        submitBarcode(barcode)
                    }
                    2 -> {
                        // A help click opens the counter destination.
                        eventEmitter.setScreenEvent(NavigationDestination.Counter(1))
                    }
                    3 -> {
                        // A toolbar click goes through the camera permission check.
                        checkCameraPermission()
                    }
                    else -> {
                        Logger.logWarning(
                            "VoucherManualInputViewModel",
                            "Received an unknown code in merge of clicks -> $integer"
                        )
                    }
                }
            }, {
                Logger.logErrorWithThrowable(
                    "VoucherManualInputViewModel",
                    "There was an error in continueButtonClick",
                    it
                )
            }).addTo(disposables)
    }

    /**
     * Does nothing when there is no current state or no temporary box.
     */
    fun clearTempBox() {
        currentState?.boxes?.let {
            if (it.hasTempBox()) {
                StoreDispatcher.dispatchAction(BoxesActions.ClearTempBox)
            }
        }
    }

    /**
     * With an active session, an attempt is tracked only when a retail URN exists; without a
     * session, a plain code-entry attempt is tracked.
     */
    open fun trackBarcodeEntry(voucherCode: String) {
        when {
            currentState.hasActiveSession() -> {
                currentState?.authentication?.let { authentication ->
                    authentication.retailUrn?.let { urn ->
                            analytics.bindComponent(
                                VoucherActions.createForEntryAction(
                                    voucherCode,
                                    urn,
                                    AnalyticsAction.RETAIL_ASS_MANUAL_BOX_ENTRY_ATTEMPT
                                )
                            )
                    }
                }
            }
            else -> {
                analytics.bindComponent(VoucherActions.createForEntryAction(
                    voucherCode,
                    action =  AnalyticsAction.CODE_ENTRY_ATTEMPT
                ))
            }
        }
    }


    /**
     * No instance state is saved or restored, so the entered code lives only in the live data of
     * this instance.
     */
    override fun restoreInstanceState(savedInstanceState: Bundle?) {}
    override fun saveInstanceState(outState: Bundle?) {}
    /**
     * The box may be null. postValue delivers it later on the main thread, so the currentBox
     * mapping runs after this method returns.
     */
    override fun updateState(newState: NorvinoState) {
        val box = newState.getRegisteredBoxOrTemp()
        Logger.logWarning(
            "VoucherManualInputViewModel",
            "updateState ${box?.voucherId} - ${box?.name}: ${box?.filter?.name},${box?.date} -> ${box?.totalExperienceCount}"
        )
        boxLiveData.postValue(box)
        super.updateState(newState)
    }

    /**
     * Accepts exactly the two lengths that splitBarcode splits into code and extension.
     */
    private fun isValidLength(size: Int) = size == 9 || size == 12

    /**
     * Posts the NamedPair event after dispatching LoadingStart.
     */
    private fun startLoading() {
        StoreDispatcher.dispatchAction(GlobalActions.LoadingStart)
        eventEmitter.postScreenEvent(NavigationDestination.NamedPair())
    }

    /**
     * The same error goes to the store and to errorLiveData, which lets retryAfterError recognise
     * VR005.
     */
    private fun postVoucherError() {
        AppError(ErrorType.APP, "VR005", R.string.error_title_voucher_code).also {
            StoreDispatcher.dispatchAction(GlobalActions.SetError(it))
            errorLiveData.postValue(it)
        }
    }

    /**
     * Does nothing when there is no current state. Tracking happens before any validation, so
     * rejected codes are tracked as attempts too.
     */
    private fun submitBarcode(barcode: String) {
        currentState?.let { state ->
            val (code, extension) = splitBarcode(barcode)

            Logger.logVerbose("VoucherManualInputViewModel", "best BARCODE --> $barcode\n Pair --> $code;$extension")

            trackBarcodeEntry(barcode)

            when {
                // A code of nine zeros is rejected with VR001. It is sent only to the store, so
                // retryAfterError never sees it.
                code == "000000000" ->  {
                    AppError(
                        ErrorType.APP, "VR001",
                        R.string.error_title_voucher_code, ""
                    ).also {
                        StoreDispatcher.dispatchAction(GlobalActions.SetError(it))
                    }
                }
                // The extension "000" comes from nine-character input, a twelve-character code
                // ending in 000, or any other length; such a box is loaded by code alone unless
                // the store already holds it.
                extension == "000" -> {
                    if (!state.boxes.boxes.containsKey(code)) {

                        val (success, failed) = analyticsEventsFor(state)

                        StoreDispatcher.dispatchActionCreator(
                            BoxesActions.loadBox(
                                code,
                                analytics,
                                failed,
                                success
                            )
                        )
                    } else {

                        handleExistingBox(state, Pair(code, extension))
                    }
                }
                else -> {
                    if (!state.boxes.boxes.containsKey(code)) {
                        val (success, failed) = analyticsEventsFor(state)
                        // Other extensions are authenticated with both code and extension when
                        // there is no active session; with a session, the box is loaded by code
                        // alone.
                        if (!state.hasActiveSession()) {
                            VoucherUtils.authenticateBox(
                                code,
                                extension,
                                R.string.error_title_voucher_code,
                                failed,
                                success,
                                disposables
                            )
                        } else {
                            StoreDispatcher.dispatchActionCreator(
                                BoxesActions.loadBox(
                                    code,
                                    analytics,
                                    failed,
                                    success
                                )
                            )
                        }
                    } else {
                        handleExistingBox(state, Pair(code, extension))
                    }
                }
            }
        }
    }

    /**
     * For example, "123456789" becomes ("123456789", "000") and "123456789012" becomes
     * ("123456789", "012"). Any other length keeps the whole string as the code with extension
     * "000".
     */
    private fun splitBarcode(barcode: String): Pair<String, String> {
        return when (barcode.length) {
            9 ->  Pair(barcode.substring(0, 9), "000")
            12 -> Pair(barcode.substring(0, 9), barcode.substring(9, 12))
            else -> Pair(barcode, "000")
        }
    }

    /**
     * Returns the pair as (success, failed); callers destructure it in that order before passing
     * failed ahead of success.
     */
    private fun analyticsEventsFor(state: NorvinoState):
            Pair<AnalyticsAction, AnalyticsAction> {
        return if (state.authentication.isRetailMode) {
            Pair(AnalyticsAction.RETAIL_ASS_MANUAL_BOX_ENTRY_SUCCESS, AnalyticsAction.RETAIL_ASS_MANUAL_BOX_ENTRY_FAILED)
        } else {
            Pair(AnalyticsAction.CODE_ENTRY_COMPLETED, AnalyticsAction.CODE_ENTRY_FAILED)
        }
    }

    /**
     * The box is looked up by code: a cancellable box raises VR005, while a non-cancellable box or
     * a null flag starts loading.
     */
    private fun handleExistingBox(state: NorvinoState, codeAndExtension: Pair<String, String>) {
        when (state.boxes.boxes[codeAndExtension.first]?.isCancellable) {
            true -> {
                postVoucherError()
            }
            false -> startLoading()
            else -> startLoading()
        }
    }

    /**
     * Acts only on VR005 or VR002, clearing the error before loading starts again. Any other code,
     * or no error, is ignored.
     */
    fun retryAfterError() {
        val error = errorLiveData.value?.code
        if (error == "VR005" || error == "VR002") {
            errorLiveData.postValue(null)
            startLoading()
        }
    }

    companion object
}
