/*
 * Runs the beneficiary registration screen. It validates the email, email confirmation and
 * password, reacts to create-account and close clicks, and watches store state to register the box
 * and navigate once an account exists. The view hands its Rx input streams to bindViewEvents.
 * Several combineLatest pipelines then write into the shared validationsState snapshot and mirror
 * it to validationsLiveData. The create click reads that snapshot and dispatches account creation.
 * Store updates arrive through updateState, which posts box and login status.
 * accountCreatedLiveData joins them to dispatch box registration and, once the box is registered,
 * the navigation.
 */
package com.norvino.smartboxbeneficiary.register

import android.app.Application
import android.os.Bundle
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.util.asString
import com.norvino.smartboxbeneficiary.util.zipLatest
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.distinctUntilChangedBy
import com.norvino.smartboxbeneficiary.util.getRegisteredBoxOrTemp
import com.norvino.smartboxbeneficiary.livedata.LiveDataUtils
import com.norvino.smartboxbeneficiary.util.map
import com.norvino.smartboxbeneficiary.util.rx.throttle
import com.norvino.smartboxbeneficiary.util.toLowerCase
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.AuthenticationState
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event2.NewAccountAttemptAction
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

class RegisterBeneficiaryViewModel(
    application: Application,
    sourceType: Int
) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * Despite its name, this holds the analytics manager, resolved lazily through Koin from the
     * application instance. It is used only to record the account-creation attempt.
     */
    private val store: AnalyticsManager by NorvinoApplication.getInstance().inject()
    /**
     * Registered as a behaviour in init. Its connected LiveData is what the loading getter
     * exposes.
     */
    private val loadingHolder = ConnectivityBehaviour()
    /**
     * Latest validation snapshot. Each pipeline copies from it and writes the result both here and
     * to validationsLiveData, so fields set by one pipeline survive updates from the others.
     */
    private var validationsState: RegisterBeneficiaryModels.ValidationsState =
        RegisterBeneficiaryModels.ValidationsState()

    /*
     * Live datas
     */
    private val boxLiveData = MutableLiveData<Box?>()
    /**
     * Set once in init and read synchronously when the box is registered.
     */
    private val sourceTypeLiveData = MutableLiveData<Int?>()
    /**
     * Fed from updateLoginState with the store's authentication status.
     */
    private val loginStateLiveData = MutableLiveData<AuthenticationState.AuthState?>()
    private val validationsLiveData = MutableLiveData<RegisterBeneficiaryModels.ValidationsState>()
    /**
     * Receives only errors whose code is VR002 (see handleError), and retryAfterError clears it.
     */
    private val errorLiveData = MutableLiveData<AppError?>()
    /**
     * Pairs the latest box, deduplicated by its status, with the deduplicated login state. As a
     * Transformations.map result, this block runs only while accountCreated is observed. The
     * emitted Unit is just a trigger; the real work is the dispatches and navigation inside.
     */
    private val accountCreatedLiveData: LiveData<Unit> =
        Transformations.map(
            zipLatest(boxLiveData.distinctUntilChangedBy { it?.status },
                loginStateLiveData.distinctUntilChanged()
            )
        ) { (nullableBox, loginState) ->
            val box = nullableBox!!
            // Example: a VALID box with LOGGED_IN status dispatches registerBox. When the store
            // later marks the box REGISTERED, that status change passes the dedupe and the next
            // branch navigates.
            if (box.status === Box.BoxStatus.VALID && loginState === AuthenticationState.AuthState.LOGGED_IN) {
                // When no source type is stored, registration is skipped entirely.
                val integer = sourceTypeLiveData.value
                if (integer != null) {
                    val action = BoxesActions.registerBox(box, integer!!)
                    StoreDispatcher.dispatchActionCreator(action)
                }
            } else if (box.status === Box.BoxStatus.REGISTERED) {
                if (box.bundle != null) {
                    // The bundle's own product id is sent separately from the voucher product ids.
                    val bundleProduct = box.bundle!!.bundleProduct.productId

                    // Get list of product ids from list of vouchers
                    val listOfVouchers = box.bundle!!.listOfVouchers
                    // Keeps voucher order; duplicate product ids are kept as they are.
                    val productIds = ArrayList<String>()
                    for (voucher in listOfVouchers) {
                        productIds.add(voucher.productId)
                    }

                    // Boxes with a bundle go to the product list, tagged with the success screen
                    // name.
                    eventEmitter.setScreenEvent(
                        NavigationDestination.ProductList(
                            "AccountCreatedSuccess",
                            bundleProduct,
                            productIds,
                            true
                        )
                    )
                } else {
                    // Without a bundle, a tracking screen shows the account-created title and
                    // message instead.
                    eventEmitter.setScreenEvent(
                        NavigationDestination.ScreenTracking(
                            R.string.new_account_created_success_title,
                            R.string.new_account_created_success_message,
                            "AccountCreatedSuccess"
                        )
                    )
                }
                // Loading ends only in the REGISTERED branch. The VALID branch leaves loading as
                // it is while registration runs.
                StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
            }
            Unit
        }

    /**
     * Publishes a default, all-empty ValidationsState so observers and the click handler start
     * from a defined value before any typing.
     */
    init {
        addBehaviour(loadingHolder)
        LiveDataUtils.setValue(sourceTypeLiveData, sourceType)
        LiveDataUtils.setValue(validationsLiveData, RegisterBeneficiaryModels.ValidationsState())
    }

    /*
     * Live data getters
     */
    val loading: LiveData<Boolean>
        get() = loadingHolder.connected
    val accountCreated: LiveData<Unit>
        get() = accountCreatedLiveData
    val validations: LiveData<RegisterBeneficiaryModels.ValidationsState>
        get() = validationsLiveData

    /* Public functions */
    fun initialize() {
        emitDefaultEvent()
    }

    /**
     * Builds the derived email, confirmation and password streams and feeds them to the click,
     * validation and focus bindings. Each of those is subscribed separately, so upstream mapping
     * runs once per subscriber. Every call adds new subscriptions to disposables.
     */
    fun bindViewEvents(
        createAccountClickWithNewsLetter: Observable<Unit>,
        createAccountClickWithoutNewsLetter: Observable<Unit>,
        closeClick: Observable<Unit>,
        emailTextChanged: Observable<CharSequence>,
        emailFocusChanged: Observable<Boolean>,
        confirmEmailTextChanged: Observable<CharSequence>,
        confirmEmailFocusChanged: Observable<Boolean>,
        passwordTextChanged: Observable<CharSequence>,
        passwordFocusChanged: Observable<Boolean>
    ) {
        val emailAndIsValid = emailTextChanged
            .asString()
            .toLowerCase()
            .map { email -> Pair(email, isValidEmail(email)) }

        // The password keeps its case and is paired with its length check.
        val passwordAndIsValid = passwordTextChanged
            .asString()
            .map { password -> Pair(password, isPasswordValid(password)) }

        val confirmAndIsValid = Observable.combineLatest(
            listOf(
                confirmEmailTextChanged
                    .asString()
                    .toLowerCase(),
                emailAndIsValid.map { (email) -> email }
            )
        ) { values -> Pair(values[0] as String, (values[0] as String).equalsIgnoreCase(values[1] as String)) }

        bindCloseAndCreateClicks(
            createAccountClickWithNewsLetter,
            createAccountClickWithoutNewsLetter,
            closeClick
        )
        bindEmailAndPassword(emailAndIsValid, confirmAndIsValid, passwordAndIsValid)
        bindFocusValidation(
            emailFocusChanged,
            emailAndIsValid,
            confirmEmailFocusChanged,
            confirmAndIsValid,
            passwordFocusChanged,
            passwordAndIsValid
        )
    }

    /* Private functions */
    private fun bindEmailAndPassword(
        emailAndIsValid: Observable<Pair<String, Boolean>>,
        confirmAndIsValid: Observable<Pair<String, Boolean>>,
        passwordAndIsValid: Observable<Pair<String, Boolean>>
    ) {
        // Emits only after all three streams have produced a value. Until then validationsLiveData
        // keeps the defaults from init.
        val emailPasswordObservable =
            Observable.combineLatest(
                listOf(emailAndIsValid, confirmAndIsValid, passwordAndIsValid)
            ) { array ->
                val emailStuff = array[0] as Pair<String, Boolean>
                val emailConfirmStuff = array[1] as Pair<String, Boolean>
                val passwordStuff = array[2] as Pair<String, Boolean>

                // Copying from validationsState keeps the HasError flags written by the focus
                // pipelines.
                validationsState.copy(
                    emailIsValid = emailStuff.second,
                    emailText = emailStuff.first,
                    emailConfirmationIsValid = emailConfirmStuff.second,
                    emailConfirmationText = emailConfirmStuff.first,
                    passwordIsValid = passwordStuff.second,
                    passwordText = passwordStuff.first
                )
            }
        val disposable = emailPasswordObservable.subscribe(
            { newValidations ->
                Logger.logVerbose(
                    LOG_TAG,
                    "Combined email and password. Updating validation state live data."
                )
                // The LiveData and the field receive the same object, keeping them in step.
                LiveDataUtils.setValue(validationsLiveData, newValidations)
                validationsState = newValidations
            },
            { throwable ->
                Logger.logDebugWithThrowable(
                    LOG_TAG,
                    "There was an error combining the email and password.",
                    throwable
                )
            }
        )
        // Tied to the view model's disposables so the subscription ends when they are cleared.
        disposable.addTo(disposables)
    }

    private fun bindFocusValidation(
        emailFocusChanged: Observable<Boolean>,
        emailAndIsValid: Observable<Pair<String, Boolean>>,
        confirmEmailFocusChanged: Observable<Boolean>,
        confirmAndIsValid: Observable<Pair<String, Boolean>>,
        passwordFocusChanged: Observable<Boolean>,
        passwordAndIsValid: Observable<Pair<String, Boolean>>
    ) {
        // Shared helper for the three fields: it combines focus with validity and hands the
        // resulting error flag to a field-specific writer.
        val checkError =
            fun(
                focusChangedObservable: Observable<Boolean>,
                validationObservable: Observable<Boolean>,
                updateLiveDataFunction: (Boolean) -> Unit
            ) {
                val disposable = Observable.combineLatest(
                    listOf(focusChangedObservable, validationObservable)
                ) { array ->
                    val hasFocus = array[0] as Boolean
                    val isValid = (array[1] as Boolean)

                    // An error shows only after the field loses focus while invalid. Example:
                    // focus false and valid false gives true. Focusing the field again clears the
                    // error.
                    !hasFocus && !isValid
                }.subscribe(
                    { hasError ->
                        Logger.logVerbose(LOG_TAG, "Updating live data.")
                        updateLiveDataFunction(hasError)
                    },
                    { throwable ->
                        Logger.logDebugWithThrowable(
                            LOG_TAG,
                            "Something went wrong while checking for errors.",
                            throwable
                        )
                    }
                )
                disposable.addTo(disposables)
            }

        // Each writer changes only its own HasError flag and leaves the text and validity fields
        // from the combine pipeline untouched.
        checkError(
            emailFocusChanged,
            emailAndIsValid.map { (_, isValid) -> isValid }
        ) { newValue ->
            val newValidations = validationsState.copy(emailHasError = newValue)
            LiveDataUtils.setValue(validationsLiveData, newValidations)
            validationsState = newValidations
        }

        checkError(
            confirmEmailFocusChanged,
            confirmAndIsValid.map { (_, isValid) -> isValid }
        ) { newValue ->
            val newValidations = validationsState.copy(emailConfirmationHasError = newValue)
            LiveDataUtils.setValue(validationsLiveData, newValidations)
            validationsState = newValidations
        }

        checkError(
            passwordFocusChanged,
            passwordAndIsValid.map { (_, isValid) -> isValid }
        ) { newValue ->
            val newValidations = validationsState.copy(passwordHasError = newValue)
            LiveDataUtils.setValue(validationsLiveData, newValidations)
            validationsState = newValidations
        }
    }

    /**
     * Merges the two create-account buttons and close into one ClickEvent stream, passing it
     * through the project's throttle operator before handling.
     */
    private fun bindCloseAndCreateClicks(
        createAccountClickWithNewsLetter: Observable<Unit>,
        createAccountClickWithoutNewsLetter: Observable<Unit>,
        closeClick: Observable<Unit>
    ) {
        // This local name shadows the field, so the subscription is added to this.disposables
        // further down.
        val disposables = Observable.merge(
            createAccountClickWithNewsLetter
                .map { RegisterBeneficiaryModels.ClickEvent.CreateAccountClick(true) },
            createAccountClickWithoutNewsLetter
                .map { RegisterBeneficiaryModels.ClickEvent.CreateAccountClick(false) },
            closeClick
                .map { RegisterBeneficiaryModels.ClickEvent.CloseClick }
        )
            .throttle()
            .subscribe(
                { clickEvent ->
                    when (clickEvent) {
                        is RegisterBeneficiaryModels.ClickEvent.CreateAccountClick -> {
                            // Uses the latest snapshot's email and password text; the newsletter
                            // flag comes from whichever button was clicked.
                            val currentValidations =
                                validationsLiveData.value ?: return@subscribe

                            // The attempt is recorded before the create-account action is
                            // dispatched.
                            store.bindComponent(NewAccountAttemptAction())
                            val action = AuthenticationActions.createAccount(
                                currentValidations.emailText,
                                currentValidations.passwordText,
                                clickEvent.withNewsletter
                            )
                            StoreDispatcher.dispatchActionCreator(action)
                        }

                        is RegisterBeneficiaryModels.ClickEvent.CloseClick -> {
                            // Close navigates with a default Transition destination.
                            eventEmitter.setScreenEvent(
                                NavigationDestination.Transition()
                            )
                        }

                        else -> {
                            Logger.logWarning(
                                LOG_TAG,
                                "Unrecognized button click in the bind clicks merge."
                            )
                        }
                    }
                },
                { throwable ->
                    Logger.logDebugWithThrowable(
                        LOG_TAG,
                        "There was an error in merging the observables for the button" +
                                " clicks.",
                        throwable
                    )
                }
            )
        disposables.addTo(this.disposables)
    }

    /**
     * Acts only when the stored error has code VR002. It starts loading, posts the NamedPair
     * navigation and clears the error, so a second call does nothing.
     */
    fun retryAfterError() {
        val error = errorLiveData.value
        if ("VR002" == error?.code) {
            StoreDispatcher.dispatchAction(GlobalActions.LoadingStart)
            eventEmitter.postScreenEvent(NavigationDestination.NamedPair())
            LiveDataUtils.setValue(errorLiveData, null)
        }
    }

    /**
     * Box and login status are posted before the error check, and the base class handles the state
     * last.
     */
    override fun updateState(newState: NorvinoState) {
        updateBox(newState)
        updateLoginState(newState)
        handleError(newState)
        super.updateState(newState)
    }

    private fun updateBox(newState: NorvinoState) {
        // Whatever getRegisteredBoxOrTemp returns is passed on as it is.
        val boxState = newState.getRegisteredBoxOrTemp()

        // postValue delivers on the main thread. Several posts before delivery collapse into the
        // last one, which accountCreatedLiveData then sees.
        boxLiveData.postValue(boxState)
    }

    /**
     * Other error codes are ignored, and a null error never clears a stored VR002 error.
     */
    private fun handleError(newState: NorvinoState) {
        val error = newState.global.error
        if (error != null && "VR002" == error.code) {
            LiveDataUtils.setValue(errorLiveData, error)
        }
    }

    private fun updateLoginState(newState: NorvinoState) {
        loginStateLiveData.postValue(newState.authentication.status)
    }

    private fun String.equalsIgnoreCase(otherString: String): Boolean =
        this.equals(otherString, ignoreCase = true)

    /**
     * Valid only when non-empty and fully matching Android's email address pattern.
     */
    private fun isValidEmail(email: String): Boolean =
        email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * Requires at least six characters: "abc12" fails and "abc123" passes.
     */
    private fun isPasswordValid(password: String): Boolean =
        password.isNotEmpty() && password.length > 5

    /**
     * Nothing is saved; the state is rebuilt from the view streams and the store.
     */
    override fun saveInstanceState(bundle: Bundle?) { /* no-op */
    }

    override fun restoreInstanceState(bundle: Bundle?) { /* no-op */
    }

    /**
     * Because the companion is named RegisterBeneficiaryModels, code outside reaches its types
     * through that name.
     */
    companion object RegisterBeneficiaryModels {
        private const val LOG_TAG: String = "RegisterBeneficiaryViewModel"

        /**
         * CreateAccountClick carries the newsletter choice of the button that produced it.
         */
        sealed class ClickEvent { // no arg if sub class is object.
            object CloseClick : ClickEvent()
            class CreateAccountClick(val withNewsletter: Boolean) : ClickEvent()
        }

        /**
         * IsValid flags come from the input rules, HasError flags from focus loss, and the Text
         * fields hold the latest input. The defaults are all false and empty.
         */
        data class ValidationsState(
            val emailIsValid: Boolean = false,
            val emailHasError: Boolean = false,
            val emailText: String = "",
            val emailConfirmationIsValid: Boolean = false,
            val emailConfirmationHasError: Boolean = false,
            val emailConfirmationText: String = "",
            val passwordIsValid: Boolean = false,
            val passwordHasError: Boolean = false,
            val passwordText: String = ""
        )
    }
}
