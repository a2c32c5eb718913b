/*
 * Backs an upsell billing form: it finds the box for the voucher in the store state, pre-fills the
 * names and country from that box's booking, and holds each form field and its error. Each bind
 * method subscribes to a field observable from the view and copies the values into LiveData. The
 * fields of required inputs also show an error once they lose focus while blank. A review or
 * price-breakdown click merges the field values into the booking through buildUpdatedBooking. A
 * review click saves the booking and navigates to confirmation, while a breakdown click opens the
 * price breakdown. buildUpdatedBooking reads every field with !!, so every bind method, including
 * bindAddressTwo, must have emitted before such a click.
 */
package com.norvino.smartboxbeneficiary.upsell.billing

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.authentication.FullUserInfo
import com.norvino.smartboxbeneficiary.models.authentication.UserBillingDetailsInfo
import com.norvino.smartboxbeneficiary.models.authentication.UserInfo
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event.ActivityPriceBreakdown
import com.norvino.smartboxbeneficiary.system.tracking.event.UpsellBillingDetailsFilled
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.livedata.LiveDataUtils
import com.norvino.smartboxbeneficiary.booking.util.calculateExtraNights
import com.norvino.smartboxbeneficiary.booking.util.calculateTotalPrice
import com.norvino.smartboxbeneficiary.booking.util.keepOnlySelectedAvailabilities
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.formatCurrency
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.rx.throttleFirst
import com.norvino.smartboxbeneficiary.util.storeUserCredentials
import com.norvino.smartboxbeneficiary.util.zipLatest7
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.pricebreakdown.models.PriceBreakdownFragmentParameters
import com.norvino.smartboxbeneficiary.views.widget.sourcebox.SourceBoxInfoBottomSheetParameters

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo

import org.koin.android.ext.android.inject

/**
 * Upsell billing details view view model
 *
 * @param application the application
 * @param fullActivityId the full activity id
 */
class UpsellBillingDetailsViewModel(
    application: Application,
    val fullActivityId: FullActivityId,
    private val currentActivityBooking: CurrentActivityBooking
) : BaseNorvinoBehaviourViewModel(application) {


    /**
     * Resolved lazily through Koin from the application instance on first access. It supplies
     * plus-product activities and the product data for loadSourceBoxInfo.
     */
    private val activityPlusRepository by NorvinoApplication.getInstance().inject<BoxActivityRepository>()

    private val eventBus by NorvinoApplication.getInstance().inject<AnalyticsManager>()

    /**
     * One-shot event carrying the booking to show in the price breakdown. Only a click tagged 1 in
     * bindReviewAndPriceBreakdown sets it.
     */
    private val priceBreakdownEvent = SingleLiveEvent<PriceBreakdownFragmentParameters>()
    val priceBreakdownParameters: LiveData<PriceBreakdownFragmentParameters>
        get() = priceBreakdownEvent
    /**
     * Declared as a getter, so reading sourceBoxInfoParameters, which is declared below, is not
     * affected by the order in which fields are initialised.
     */
    val sourceBoxInfo: LiveData<SourceBoxInfoBottomSheetParameters>
        get() = sourceBoxInfoParameters
    private val sourceBoxInfoParameters = SingleLiveEvent<SourceBoxInfoBottomSheetParameters>()

    /**
     * A second lazily injected source, used for activities that have no plus product id.
     */
    private val boxActivityRepository by NorvinoApplication.getInstance().inject<ActivityDataSource>()

    /**
     * Set on every state update by updateCurrentBox. It stays null until the first update, or when
     * neither the voucher's box nor a current box exists.
     */
    private val box = MutableLiveData<Box?>()

    /**
     * The source depends on whether the id has a plusProductId. If it does, the activity is
     * observed in activityPlusRepository. Otherwise it is read from the plain activity data
     * source.
     */
    val boxActivity: LiveData<out BoxActivity?> =
            fullActivityId.plusProductId
                ?.let {
                    activityPlusRepository.observeActivity(
                        fullActivityId.activityId
                    )
                }
            ?: boxActivityRepository.getActivity(fullActivityId.activityId)

    /**
     * The raw field values, written only by the bind subscriptions through postValue. Each write
     * therefore reaches the LiveData on the main thread some time after the keystroke.
     */
    private val firstName = MutableLiveData<String>()
    private val lastName = MutableLiveData<String>()
    private val addressOne = MutableLiveData<String>()
    private val addressTwo = MutableLiveData<String>()
    private val city = MutableLiveData<String>()
    private val postalCode = MutableLiveData<String>()
    /**
     * Besides setCountry, the billingDetailsWithPrice mapping writes here to pre-fill the saved or
     * locale country.
     */
    private val countryLive = MutableLiveData<String>()
    val country: LiveData<String>
        get() = countryLive

    private val countryPickerEvent = SingleLiveEvent<Unit>()
    val countryPickerClick: LiveData<Unit>
        get() = countryPickerEvent

    /**
     * Each error holds a string resource id, here always mandatory_field, or null for no error.
     * addressTwo has none because it is optional.
     */
    val firstNameError = MutableLiveData<Int?>()
    val lastNameError = MutableLiveData<Int?>()
    val addressOneError = MutableLiveData<Int?>()
    val cityError = MutableLiveData<Int?>()
    val postalCodeError = MutableLiveData<Int?>()
    val countryError = MutableLiveData<Int?>()

    /**
     * Registered as a behaviour in init. Its connected stream is the seventh condition of
     * allFieldsValid.
     */
    private val formValidityTracker = ConnectivityBehaviour()

    /**
     * Six of the inputs check with isNotEmpty, while the per-field errors check with isNotBlank. A
     * city of "  " therefore counts as valid here, yet shows cityError once it loses focus.
     */
    val allFieldsValid: LiveData<Boolean> = Transformations.map(
        zipLatest7(
                Transformations.map(firstName) { input -> input.isNotEmpty() },
                Transformations.map(lastName) { input -> input.isNotEmpty() },
                Transformations.map(addressOne) { input -> input.isNotEmpty() },
                Transformations.map(city) { input -> input.isNotEmpty() },
                Transformations.map(postalCode) { input -> input.isNotEmpty() },
                Transformations.map(countryLive) { input -> input.isNotEmpty() },
                formValidityTracker.connected
            )
    ) {
        // True only when all six fields are non-empty and the seventh input,
        // formValidityTracker.connected, is true.
        it.first
                && it.second
                && it.third
                && it.fourth
                && it.fifth
                && it.sixth
                && it.seventh
    }

    /**
     * Recomputes only when the box actually changes. It pairs the billing details to pre-fill with
     * the booking total formatted in the selected locale, or an empty string when formatting gives
     * null.
     */
    val billingDetailsWithPrice: LiveData<Pair<UserBillingDetailsInfo, String>> =
            Transformations.map(box.distinctUntilChanged()) { box ->
                    val userInfo = box?.currentActivityBooking?.userInfo
                    val previouslyEnteredUserDetails: UserBillingDetailsInfo = userInfo?.billingDetails ?: UserBillingDetailsInfo()
                    val totalPriceFormatted =
                        box?.currentActivityBooking.calculateTotalPrice().formatCurrency(LocaleManager.getSelectedLocale()).orEmpty()

                    val userBillingDetailsInfo =
                        if (previouslyEnteredUserDetails.firstName.isBlank() && previouslyEnteredUserDetails.lastName.isBlank()) {
                            previouslyEnteredUserDetails.copy(
                                firstName = userInfo?.firstName.orEmpty(),
                                lastName = userInfo?.lastName.orEmpty()
                            )
                        } else if (previouslyEnteredUserDetails.firstName.isBlank()) {
                            previouslyEnteredUserDetails.copy(firstName = userInfo?.firstName.orEmpty())
                        } else if (previouslyEnteredUserDetails.lastName.isBlank()) {
                            previouslyEnteredUserDetails.copy(lastName = userInfo?.lastName.orEmpty())
                        } else {
                            // Both names were already entered, so the saved details are shown
                            // unchanged.
                            previouslyEnteredUserDetails
                        }

                    Logger.logVerbose("UpsellBillingDetailsViewModel", "dataToDisplay userBillingDetailsInfo($previouslyEnteredUserDetails)")
                    // This side effect writes countryLive while the mapping runs.
                    // Transformations.map runs only while billingDetailsWithPrice has an active
                    // observer, so without one the country is not pre-filled. A blank saved
                    // country code falls back to LocaleManager's current country.
                    val country = previouslyEnteredUserDetails.countryCode
                    countryLive.value =
                        country.takeUnless { it.isBlank() }
                            ?: LocaleManager.getCurrentCountry()

                    // The let receiver is unused; the result is simply the details paired with the
                    // price.
                    previouslyEnteredUserDetails.let {
                        userBillingDetailsInfo to totalPriceFormatted
                    }
            }

    init {
        addBehaviour(formValidityTracker)
    }

    /**
     * Falls back to the current box when fullActivityId.voucherId matches none, so box can follow a
     * different box or become null.
     */
    private fun updateCurrentBox(state: NorvinoState) {
        // The voucher's own box is tried first, and the current box only when the voucher matches
        // none.
        var currentBox = state.boxes.getBox(fullActivityId.voucherId)

        if (currentBox == null) {
            currentBox = state.boxes.getCurrentBox()
        }

        Logger.logWarning(
            "UpsellBillingDetailsViewModel",
            "updateCurrentBox ${currentBox?.voucherId} - ${currentBox?.name}: " +
                    "${currentBox?.filter?.key()},${currentBox?.date} -> ${currentBox?.totalExperienceCount}"
        )
        LiveDataUtils.update(box, currentBox)
    }

    /**
     * The box is refreshed before the base class receives the same state.
     */
    override fun updateState(newState: NorvinoState) {
        updateCurrentBox(newState)
        super.updateState(newState)
    }

    /**
     * Builds its parameters from the box as it stands now. With no box, the voucher id and name
     * are null, and with no plus product, the image and title are null.
     */
    fun loadSourceBoxInfo() {
        val plusProduct = activityPlusRepository.getPlusProduct(fullActivityId.activityId)

        // Only the first image's url is passed.
        sourceBoxInfoParameters.value =
                SourceBoxInfoBottomSheetParameters(
                    box.value?.voucherId,
                    plusProduct?.images?.firstOrNull()?.url,
                    plusProduct?.title,
                    box.value?.name
                )
    }

    /**
     * A null country leaves countryLive untouched. For example, with countryLive "FR",
     * setCountry(null) clears the error, but with a blank countryLive it sets mandatory_field. A
     * non-null value is stored even when blank, and then the error depends on the stored value.
     */
    fun setCountry(country: String?) {
        country?.let { countryLive.value = it }

        countryError.value =
            if (country.isNullOrBlank()) {
                if (countryLive.value.isNullOrBlank())
                    R.string.mandatory_field
                else
                    null
            } else null
    }

    /**
     * Subscribes twice to the same observable, once to store the text and once to derive the
     * error, so the observable should tolerate several subscribers. combineLatest emits only after
     * both streams have produced a value, so no error shows before the first focus event. Leaving
     * the field blank gives hasFocus false and isValid false, which shows mandatory_field.
     * Refocusing clears it.
     */
    fun bindFirstName(
        observable: Observable<String>,
        focusChanges: Observable<Boolean>
    ) {
        // First disposable
        observable
            .subscribe { firstName.postValue(it) }
            .also { it.addTo(disposables) }

        // Second disposable
        Observable
            .combineLatest(
                focusChanges,
                observable.map { it.isNotBlank() },
                BiFunction<Boolean, Boolean, Boolean> { hasFocus, isValid ->
                    !hasFocus && !isValid
                }
            )
            .subscribe(
                { show ->
                    firstNameError.value = if (show) R.string.mandatory_field else null
                },
                { errorMessage ->
                    Logger.logWarningWithThrowable(
                        "UpsellBillingDetailsViewModel",
                        "error in firstName",
                        errorMessage
                    )
                }
            )
            .also { it.addTo(disposables) }
    }

    /**
     * The same store-and-validate pattern as bindFirstName, writing lastName and lastNameError.
     */
    fun bindLastName(
        observable: Observable<String>,
        focusChanges: Observable<Boolean>
    ) {
        // First disposable
        observable
            .subscribe { lastName.postValue(it) }
            .also { it.addTo(disposables) }

        // Second disposable
        Observable
            .combineLatest(
                focusChanges,
                observable.map { it.isNotBlank() },
                BiFunction<Boolean, Boolean, Boolean> { hasFocus, isValid ->
                    !hasFocus && !isValid
                }
            )
            .subscribe(
                { show ->
                    lastNameError.value = if (show) R.string.mandatory_field else null
                },
                { errorMessage ->
                    Logger.logWarningWithThrowable(
                        "UpsellBillingDetailsViewModel",
                        "error in lastName",
                        errorMessage
                    )
                }
            )
            .also { it.addTo(disposables) }
    }

    /**
     * The same store-and-validate pattern, writing addressOne and addressOneError.
     */
    fun bindAddressOne(
        observable: Observable<String>,
        focusChanges: Observable<Boolean>
    ) {
        // first disposable
        observable
            .subscribe { addressOne.postValue(it) }
            .also { it.addTo(disposables) }

        // Second disposable
        Observable
            .combineLatest(
                focusChanges,
                observable.map { it.isNotBlank() },
                BiFunction<Boolean, Boolean, Boolean> { hasFocus, isValid ->
                    !hasFocus && !isValid
                }
            )
            .subscribe(
                { show ->
                    addressOneError.value = if (show) R.string.mandatory_field else null

                },
                { errorMessage ->
                    Logger.logWarningWithThrowable(
                        "UpsellBillingDetailsViewModel",
                        "error in addressOne",
                        errorMessage
                    )
                }
            )
            .also { it.addTo(disposables) }
    }

    /**
     * Only stores the value, with no error check. It must still be bound, because
     * buildUpdatedBooking reads addressTwo with !!.
     */
    fun bindAddressTwo(observable: Observable<String>) {
        // First disposable
        observable
            .subscribe { addressTwo.postValue(it) }
            .also { it.addTo(disposables) }
    }

    /**
     * The same store-and-validate pattern, writing city and cityError.
     */
    fun bindCity(
        observable: Observable<String>,
        focusChanges: Observable<Boolean>
    ) {
        // first disposable
        observable
            .subscribe { city.postValue(it) }
            .also { it.addTo(disposables) }

        // Second disposable
        Observable
            .combineLatest(
                focusChanges,
                observable.map { it.isNotBlank() },
                BiFunction<Boolean, Boolean, Boolean> { hasFocus, isValid ->
                    !hasFocus && !isValid
                }
            )
            .subscribe(
                { show ->
                    cityError.value = if (show) R.string.mandatory_field else null
                },
                { errorMessage ->
                    Logger.logWarningWithThrowable(
                        "UpsellBillingDetailsViewModel",
                        "error in city",
                        errorMessage
                    )
                }
            )
            .also { it.addTo(disposables) }
    }

    /**
     * The same store-and-validate pattern, writing postalCode and postalCodeError.
     */
    fun bindPostalCode(
        observable: Observable<String>,
        focusChanges: Observable<Boolean>
    ) {
        // first disposable
        observable
            .subscribe {
                postalCode.postValue(it)
            }
            .also { it.addTo(disposables) }

        // second disposable
        Observable
            .combineLatest(
                focusChanges,
                observable.map { it.isNotBlank() },
                BiFunction<Boolean, Boolean, Boolean> { hasFocus, isValid ->
                    !hasFocus && !isValid
                }
            )
            .subscribe(
                { show ->
                    postalCodeError.value = if (show) R.string.mandatory_field else null
                },
                { errorMessage ->
                    Logger.logWarningWithThrowable(
                        "UpsellBillingDetailsViewModel",
                        "error in postalCode",
                        errorMessage
                    )
                }
            )
            .also { it.addTo(disposables) }
    }

    /**
     * throttleFirst drops repeat clicks inside its window, so the view gets one picker event per
     * burst. The chosen value comes back through setCountry.
     */
    fun bindCountryPicker(countryPickerClick: Observable<Unit>) {

        countryPickerClick
            .throttleFirst()
            .subscribe(
                {
                    countryPickerEvent.value = Unit
                },
                { errorMessage ->
                    Logger.logDebugWithThrowable(
                        "UpsellBillingDetailsViewModel",
                        "There was an error on countryPickerClick",
                        errorMessage
                    )
                }
            )
            .also { it.addTo(disposables) }
    }

    fun bindReviewAndPriceBreakdown(
        reviewButtonClick: Observable<Unit>,
        priceBreakdownClick: Observable<Unit>,
        onNext: () -> Unit
    ) {
        // Both clicks are tagged, 0 for review and 1 for breakdown, and merged before a single
        // throttleFirst. A breakdown click right after a review click is therefore dropped as
        // well. onNext runs before the click is handled.
        Observable
            .merge(
                listOf(
                    reviewButtonClick.map { 0 },
                    priceBreakdownClick.map { 1 }
                )
            )
            .throttleFirst()
            .doOnNext { onNext.invoke() }
            .subscribe(
                {
                    // In RxJava an exception thrown here, for instance from a !! in
                    // buildUpdatedBooking, is passed to the error consumer below and ends this
                    // subscription. Later clicks are then no longer handled.
                    when (it) {
                        // Review builds the booking, then saves it before tracking and navigating.
                        // The confirmation screen receives the booking with only the selected
                        // availabilities kept.
                        0 -> {
                            this.buildUpdatedBooking()
                                .also { updatedBooking ->
                                    persistBooking(updatedBooking)

                                    eventBus.bindComponent(
                                        UpsellBillingDetailsFilled(
                                            fullActivityId.voucherId,
                                            updatedBooking
                                        )
                                    )

                                    eventEmitter.setScreenEvent(
                                        NavigationDestination.BookingConfirmation(
                                            fullActivityId,
                                            updatedBooking.keepOnlySelectedAvailabilities()
                                        )
                                    )
                                }
                        }
                        // Breakdown builds the same merged booking but does not persist it. It
                        // only tracks its dates, duration, extra nights, total and plus product,
                        // then shows the breakdown.
                        1 -> {
                            val currentBooking = buildUpdatedBooking()

                            eventBus.bindComponent(
                                ActivityPriceBreakdown(
                                    fullActivityId.voucherId,
                                    fullActivityId.activityId,
                                    currentBooking.startDate,
                                    currentBooking.checkOutDate,
                                    currentBooking.duration,
                                    currentBooking.calculateExtraNights(),
                                    currentBooking.calculateTotalPrice(),
                                    currentBooking.plusProductInformation?.product?.productId,
                                    currentBooking.plusProductInformation?.product?.price
                                )
                            )

                            priceBreakdownEvent.value =
                                    PriceBreakdownFragmentParameters(
                                        fullActivityId,
                                        currentBooking.keepOnlySelectedAvailabilities()
                                    )
                        }
                    }
                },
                { throwable ->
                    Logger.logVerboseWithThrowable(
                        "UpsellBillingDetailsViewModel",
                        "There was an error on handle reviewButtonClick",
                        throwable
                    )
                }
            )
            .also { it.addTo(disposables) }
    }

    /**
     * Only logs. Nothing is read from the bundle, so the form state is not restored from it.
     */
    override fun restoreInstanceState(savedInstanceState: Bundle?) {
        Logger.logVerbose("UpsellBillingDetailsViewModel", "restoreInstanceState")
    }

    /**
     * Only logs. Nothing is written to the bundle.
     */
    override fun saveInstanceState(bundle: Bundle?) {
        Logger.logVerbose("UpsellBillingDetailsViewModel", "saveInstanceState")
    }

    private fun buildUpdatedBooking(): CurrentActivityBooking {
        Logger.logVerbose("UpsellBillingDetailsViewModel", "getUpdatedCurrentActivityBooking")

        // The booking of the currently selected box takes precedence. The booking passed to the
        // constructor is used only while box is null or has no booking.
        val booking = box.value?.currentActivityBooking ?: currentActivityBooking

        // Update user info
        val userInfo = booking.userInfo
            .withBillingDetails(
                firstName.value!!,
                lastName.value!!,
                addressOne.value!!,
                addressTwo.value!!,
                this.city.value!!,
                this.postalCode.value!!,
                countryLive.value!!
            )

        // copy keeps every other booking field and replaces only userInfo.
        return booking.copy(userInfo = userInfo)
            .also { updatedBooking ->
                Logger.logVerbose(
                    "UpsellBillingDetailsViewModel",
                    "getUpdatedCurrentActivityBooking userInfo($userInfo) " +
                            "currentActivityBooking(${updatedBooking})"
                )
            }
    }

    /**
     * Saves the booking in the store under the voucher from fullActivityId, not under the id of
     * the box that was selected.
     */
    private fun dispatchSaveBooking(booking: CurrentActivityBooking) {
        Logger.logVerbose("UpsellBillingDetailsViewModel", "saveCurrentActivityBooking")
        StoreDispatcher.dispatchAction(
            BoxesActions.SaveCurrentActivityBooking(
                fullActivityId.voucherId,
                booking
            )
        )
    }

    /**
     * The user credentials are stored before the store action is dispatched.
     */
    private fun persistBooking(booking: CurrentActivityBooking) {
        storeUserInfo(booking.userInfo)
        dispatchSaveBooking(booking)
    }

    /**
     * A null userInfo stores nothing. Otherwise the authentication info is loaded and kept, while
     * the user part is replaced by the given userInfo before the credentials are stored.
     */
    private fun storeUserInfo(userInfo: UserInfo?) {
        userInfo?.let {
            FullUserInfo
                .create(AuthenticationInfo.load())
                .run {
                    FullUserInfo(userInfo, authenticationInfo)
                }
                .also { fullUserInfo ->
                    fullUserInfo.storeUserCredentials()
                }
        }
    }

    companion object
}
