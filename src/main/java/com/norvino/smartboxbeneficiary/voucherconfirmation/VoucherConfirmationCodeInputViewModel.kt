/*
 * Drives a screen where a voucher confirmation code is typed into several single-code fields and
 * the current box is then authenticated. Each field's text changes are combined into one string. A
 * three-character result, paired with a true connectivity value from confirmationCodeSubject, goes
 * to VoucherUtils.authenticateBox for the box held in currentBoxLive. updateState copies each new
 * store state's current box into currentBoxLive, and observeBoxStatus turns box status changes
 * into navigation or store actions. The view must call the bind methods with its observables and
 * observe getConnectivity, because connectivity values only reach the subject while that mapped
 * LiveData is observed.
 */
package com.norvino.smartboxbeneficiary.voucherconfirmation

import android.app.Application
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import androidx.core.text.isDigitsOnly
import com.norvino.smartboxbeneficiary.util.rx.throttle
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.Box.BoxStatus
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsAction
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.system.utilities.VoucherUtils
import com.norvino.smartboxbeneficiary.util.currentBox
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.distinctUntilChangedBy
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.hasActiveSession
import com.norvino.smartboxbeneficiary.util.isLoggedIn
import com.norvino.smartboxbeneficiary.util.map
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

/**
 * typeOfSourceScreen is stored in typeOfSourceScreenLive. It chooses the analytics pair, the
 * registration source and the tab opened when the user is not logged in.
 */
class VoucherConfirmationCodeInputViewModel(application: Application, typeOfSourceScreen: Int) :
    BaseNorvinoBehaviourViewModel(application) {
    companion object {
        private const val TAG = "VoucherConfirmationCodeInputViewModel"
    }

    /**
     * Written only by updateState, through postValue, so observers see the store's current box on
     * the main thread.
     */
    private val currentBoxLive = MutableLiveData<Box>()
    private val errorLive = MutableLiveData<AppError>()
    private val typeOfSourceScreenLive = MutableLiveData<Int>()
    private val focusIndexLive = MutableLiveData<Int>()
    private val clearedIndexLive = MutableLiveData<Int>()

    private val connectivityBehaviour = ConnectivityBehaviour()
    /**
     * Connects connectivity to the code stream. Being a PublishSubject, it drops any value sent
     * before bindTextChanges subscribes.
     */
    private val confirmationCodeSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    /**
     * The mapping runs only while something observes getConnectivity. distinctUntilChanged means
     * only changes in connectivity are forwarded, and a null value is not forwarded and maps to
     * null.
     */
    private val connectivityLive: LiveData<Unit?> =
        Transformations.map(connectivityBehaviour.connected.distinctUntilChanged()) { connected ->
            connected?.run {
                confirmationCodeSubject.onNext(this)
            }
        }

    /**
     * The behaviour is registered before anything else so that connectivityBehaviour.connected
     * starts being fed.
     */
    init {
        addBehaviour(connectivityBehaviour)
        StoreDispatcher.dispatchAction(GlobalActions.ResetAnimationState)
        typeOfSourceScreenLive.value = typeOfSourceScreen
        // the first field has the focus once the screen is ready, so the default focus index is 0
        focusIndexLive.value = 0
    }

    fun onBackClick() {
        emitDefaultEvent()
    }

    /**
     * The merged clicks are mapped to 1 for help and 2 for the toolbar, so one subscriber can tell
     * which source fired.
     */
    fun bindHelpAndToolbarClicks(helpClick: Observable<Unit>, toolbarClick: Observable<Unit>) {
        Observable.merge(
            helpClick.map(
                HelpClickMapper
            ),
            toolbarClick.map(
                ToolbarClickMapper
            )
        )
            .throttle()
            .subscribe({ item ->
                when (item) {
                    // A help click opens the counter destination with the fixed argument 1.
                    1 -> {
                        eventEmitter.setScreenEvent(NavigationDestination.Counter(1))
                    }
                    2 -> {
                        emitDefaultEvent()
                    }
                }
            }, MergeErrorLogger)
            .addTo(disposables)
    }

    /**
     * The list order matters: each observable's index is taken as the field's position.
     */
    fun bindKeyEvents(map: List<Observable<KeyEvent>>) {
        map.mapIndexed { index, keyObservable ->
            keyObservable.map {
                // A key event on field n moves focus to, and clears, field n-1. For field 0 this
                // posts -1. postValue is used, so several events posted before the main thread
                // runs deliver only the last value.
                focusIndexLive.postValue(index - 1)
                clearedIndexLive.postValue(index - 1)
            }.subscribe(BindKeyEventsLogger, BindKeyEventsErrorLogger)
                .addTo(disposables)
        }
    }

    /**
     * Each observable in the list is one input field, in order. Field n passing isValidCode moves
     * focus to n+1, so the last field yields an index equal to the list size.
     */
    fun bindTextChanges(map: List<Observable<TextViewAfterTextChangeEvent>>) {
        val textChanges = map.
                mapIndexed { index, tv -> tv.doOnNext { event ->
                    val text = event.editable()
                    // setValue is used here, so the text events must arrive on the main thread.
                    if (isValidCode(text)) {
                        focusIndexLive.value = index + 1
                    }
                } }
        // The inner combineLatest emits only after every field has emitted once, and then on every
        // edit. The outer one re-emits the latest three-character code each time connectivity
        // turns true. A reconnect after the code was entered therefore triggers authentication
        // again.
        Observable.combineLatest(
                Observable.combineLatest(textChanges, CombineToListFunction<TextViewAfterTextChangeEvent>())
                        .compose(ConfirmationCodeTransformer)
                        .filter(LengthThreeFilter),
                confirmationCodeSubject.filter(NonEmptyFilter),
                ConfirmationCodeSelector
        )
                .subscribe({confirmationCode ->
                    val analyticsEvents = getAnalyticsEvents()
                    // If the source screen type is unset, getAnalyticsEvents returns null and
                    // nothing is authenticated. The same happens when no current box has arrived
                    // yet.
                    analyticsEvents?.let{
                        currentBoxLive.value?.run {
                            // The analytics pair is passed as second then first, which means the
                            // failure action comes before the success action.
                            VoucherUtils.authenticateBox(voucherId, confirmationCode, R.string.error_title_voucher_code,
                                    it.second, it.first, disposables)
                        }
                    }
                }, TextChangesErrorLogger)
                .addTo(disposables)
    }

    /**
     * The branches depend on the current store state. While logged in, a VR002 global error is
     * shown first, registration comes next, and otherwise the screen closes.
     */
    fun onConfirmClick() {
        if (currentState.isLoggedIn()) {
            // Publishing the error is what lets observeBoxStatus skip the REGISTERED success
            // navigation and lets retryOnError act.
            if (currentState?.global?.error?.code == "VR002") {
                currentState?.global?.error?.let {
                    errorLive.postValue(it)
                }
            } else {
                val currentBox = currentState?.boxes?.getCurrentBox()
                // A current box without a confirmation code still needs registering. The first
                // temporary box is used, and the block receives non-null values only.
                if (currentBox?.voucherConfirmationCode == null) {
                    ifAllNotNull2(
                            currentState?.boxes?.tempBoxes?.listOfBoxes?.firstOrNull(),
                            typeOfSourceScreenLive.value
                    ) { tempBox: Box, typeOfSourceScreen: Int ->
                        StoreDispatcher.dispatchActionCreator(
                                BoxesActions.registerBox(
                                        tempBox,
                                        typeOfSourceScreen
                                )
                        )
                    }
                } else {
                    StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
                    emitDefaultEvent()
                }
            }
        } else {
            // 1 is the manual entry source screen
            eventEmitter.setScreenEvent(NavigationDestination.Tab(typeOfSourceScreenLive.value ?: 1))
            // Loading is ended after navigation so that a spinner started before the click does
            // not stay on the Tab destination.
            StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
        }
    }

    /**
     * The returned LiveData must be observed for any of the status handling below to run.
     */
    fun observeBoxStatus(): LiveData<Box?> {

        fun getChangedStatusBoxInfo(box: Box?): Unit {
            val status = box?.status
            val error = errorLive.value
            when (status) {
                // A failed box has its state reset by voucherId, so the same voucher can be tried
                // again.
                BoxStatus.FAILED -> box?.let { StoreDispatcher.dispatchAction(BoxesActions.ResetBoxState(it.voucherId)) }
                BoxStatus.VALID -> {
                }
                BoxStatus.REGISTERED -> {
                    // When an error such as VR002 has been published, a registered box does not
                    // navigate, and the loading and temporary box are left as they are.
                    if(error == null) {
                        val bundle = box?.bundle
                        if (bundle != null) {
                                eventEmitter.setScreenEvent(
                                        NavigationDestination.ProductList(
                                                "BoxAddedSuccess",
                                                bundle.bundleProduct.productId,
                                                bundle.listOfVouchers.map { it.productId }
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
                        // The order is navigation, then end of loading, then clearing the
                        // temporary box list that onConfirmClick registers from.
                        StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
                        StoreDispatcher.dispatchAction(BoxesActions.ClearTempBox)
                    }
                }
                else -> {
                    // A null status also lands here, as do any statuses not listed above.
                    Logger.logWarning(TAG, "getChangedStatusBoxInfo($status)")
                }
            }
        }
        // Only changes to status, voucherId or confirmation code re-run the handler. For example,
        // a new image on the same REGISTERED box does not navigate a second time.
        return Transformations.map(currentBoxLive.distinctUntilChangedBy(BoxToTripleMapper)) { box ->
            getChangedStatusBoxInfo(box)
            box
        }
    }

    fun getClearedIndexLive(): LiveData<Int> = clearedIndexLive
    fun getFocusIndexLive(): LiveData<Int> = focusIndexLive
    /**
     * Emits again only when the image or the voucherId changes.
     */
    fun getItemImageLive(): LiveData<Pair<ItemImage?, String?>> = (
            currentBoxLive.map(BoxToImagePairMapper)
    ).distinctUntilChanged()
    fun getConnectivity(): LiveData<Unit?> = connectivityLive

    /**
     * Only a VR002 error is retried. Loading starts, the NamedPair destination is posted, and the
     * error is cleared so that later REGISTERED updates can navigate.
     */
    fun retryOnError() {
        errorLive.value?.run {
            if (code == "VR002") {
                StoreDispatcher.dispatchAction(GlobalActions.LoadingStart)
                eventEmitter.postScreenEvent(NavigationDestination.NamedPair())
                errorLive.postValue(null)
            }
        }
    }

    /**
     * Accepts a non-empty, digits-only text. For example, "7" passes, while "" and "a" do not.
     */
    private fun isValidCode(text: CharSequence?) = !text.isNullOrEmpty() && text.isDigitsOnly()

    /**
     * The box is posted before the base class handles the state, so this class's observers receive
     * it together with the rest of the update.
     */
    override fun updateState(newState: NorvinoState) {
        currentBoxLive.postValue(newState.currentBox)
        super.updateState(newState)
    }

    //region Save Instance
    override fun saveInstanceState(bundle: Bundle?) {
    }

    override fun restoreInstanceState(bundle: Bundle?) {
    }
    //endregion
    private object HelpClickMapper : Function<Unit, Int> {
        /**
         * 1 is the value that the bindHelpAndToolbarClicks subscriber maps to the counter
         * destination.
         */
        override fun apply(it: Unit): Int {
            return 1
        }
    }
    private object ToolbarClickMapper : Function<Unit, Int> {
        override fun apply(it: Unit): Int {
            return 2
        }
    }
    private object MergeErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Logger.logInfoWithThrowable(
                    TAG,
                    "There was an error in the merge of helpClick, toolbarClick",
                    e
            )
        }
    }
    private object BindKeyEventsLogger : Consumer<Unit> {
        override fun accept(t: Unit) {
            Logger.logVerbose(TAG,"bindKeyEvents")
        }
    }
    private object BindKeyEventsErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Logger.logVerbose(TAG,"There was an error in bindKeyEvents")
        }
    }
    /**
     * combineLatest hands over an untyped array, and each element is cast to T. This holds because
     * every combined source emits TextViewAfterTextChangeEvent.
     */
    private class CombineToListFunction<T> : Function<Array<Any>, List<T>> {
        override fun apply(a: Array<Any>): List<T> {
            return a.map{it as T}
        }
    }
    private object ConfirmationCodeSelector : BiFunction<String, Boolean, String> {
        /**
         * The connectivity boolean only triggers an emission and is then dropped. Only the code
         * passes through.
         */
        override fun apply(confCode: String, b: Boolean): String {
            return confCode
        }
    }
    private object NonEmptyFilter : Predicate<Boolean> {
        override fun test(it: Boolean): Boolean {
            return it
        }
    }
    private object TextChangesErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Logger.logVerbose(
                    TAG,
                    "There was an error in bindTextChanges for the confirmationCodeObservable"
            )
        }
    }
    /**
     * Each combined list becomes exactly one concatenated string.
     */
    private object ConfirmationCodeTransformer : ObservableTransformer<List<TextViewAfterTextChangeEvent>, String> {
        override fun apply(upstream: Observable<List<TextViewAfterTextChangeEvent>>): ObservableSource<String> {

            return upstream.flatMap(ConfirmationCodeConcatenator)
        }
    }
    private object ConfirmationCodeConcatenator : Function<List<TextViewAfterTextChangeEvent>, ObservableSource<String>> {
        override fun apply(it: List<TextViewAfterTextChangeEvent>): ObservableSource<String> {
            // Each field is trimmed before joining. For example, " 4", "5 " and "6" give "456".
            return Observable.just(
                    it.joinToString("") { g -> g.editable()?.trim().toString() }
            )
        }
    }
    private object LengthThreeFilter : Predicate<String> {
        override fun test(it: String): Boolean {
            // This counts the total length of the joined string, not the number of fields. For
            // example, "1", "23" and "" also give a string of length 3.
            return it.count() == 3
        }
    }

    private object BoxToTripleMapper : Function1<Box?, Triple<BoxStatus?, String?, String?>> {
        override fun invoke(p1: Box?): Triple<BoxStatus?, String?, String?> {
            return Triple(p1?.status, p1?.voucherId, p1?.voucherConfirmationCode)
        }
    }

    private object BoxToImagePairMapper : Function1<Box?, Pair<ItemImage?, String?>> {
        override fun invoke(p1: Box?): Pair<ItemImage?, String?> {
            return Pair(p1?.mainImage, p1?.voucherId)
        }
    }

    /**
     * The pair is chosen by whether a session is active and whether the source is type 1. For
     * example, type 2 with no session gives the barcode scan completed and failed actions. It
     * returns null when the source type is unset.
     */
    private fun getAnalyticsEvents() : Pair<AnalyticsAction, AnalyticsAction>? {
        return typeOfSourceScreenLive.value?.run {
            if (currentState.hasActiveSession()) {
                if (this == 1)
                    Pair(AnalyticsAction.RETAIL_ASS_MANUAL_BOX_ENTRY_SUCCESS, AnalyticsAction.RETAIL_ASS_MANUAL_BOX_ENTRY_FAILED)
                else
                    Pair(AnalyticsAction.RETAIL_ASS_BOX_SCAN_SUCCESS, AnalyticsAction.RETAIL_ASS_BOX_SCAN_FAILED)
            } else {
                if (this == 1)
                    Pair(AnalyticsAction.CODE_ENTRY_COMPLETED, AnalyticsAction.CODE_ENTRY_FAILED)
                else
                    Pair(AnalyticsAction.BARCODE_SCAN_COMPLETED, AnalyticsAction.BARCODE_SCAN_FAILED)
            }
        }
    }
}
