/*
 * Drives the login screen by turning the view's click, text and focus streams into per-field error
 * flags, a form-validity flag and the latest valid credentials. A login click sends those
 * credentials to the store through a login action creator. updateState then reacts to each store
 * state while the user is logged in: it selects a valid temporary box, posts navigation for a
 * registered current box, or ends loading when no box is left. isReady joins connectivity from
 * ConnectivityBehaviour with form validity. Every subscription goes into disposables, so each
 * further call to bindInputs adds another full set of subscriptions.
 */
package com.norvino.smartboxbeneficiary.features.login.viewmodel

import android.app.Application
import android.os.Bundle
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event2.LoginAttemptAction
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher.dispatchAction
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher.dispatchActionCreator
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.getPrivacyPolicyLink
import com.norvino.smartboxbeneficiary.util.getRecoverPasswordLink
import com.norvino.smartboxbeneficiary.util.getTermsAndConditionsLink
import com.norvino.smartboxbeneficiary.util.hasCurrentBox
import com.norvino.smartboxbeneficiary.util.hasTempBox
import com.norvino.smartboxbeneficiary.util.isLoggedIn
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.util.zipLatest
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

/**
 * The sourceType argument is copied into a LiveData in init and later passed to selectBox, with 1
 * used when it is null.
 */
class LoginViewModel(
    application: Application,
    sourceType: Int?
) : BaseNorvinoBehaviourViewModel(application) {

    /**
     * These three values are read from RemoteConfiguration on first access, not at construction;
     * only emailKey is used here, as the deep-link target of the forgot-password click.
     */
    val emailKey: String by lazy { RemoteConfiguration.getRecoverPasswordLink() }
    val passwordKey: String by lazy { RemoteConfiguration.getTermsAndConditionsLink() }
    val tokenKey: String by lazy { RemoteConfiguration.getPrivacyPolicyLink() }

    /**
     * Holds the voucher id of the last temp box passed to selectBox, so later state updates for
     * the same box do not dispatch the selection again.
     */
    private var lastBoxId: String? = null
    /**
     * Set only when a VR002 error arrives for a temp box that was already selected or is still
     * loading, and cleared by finishOnVr002Error.
     */
    private var lastError: AppError? = null

    private val sessionManager: AnalyticsManager by NorvinoApplication.getInstance().inject()

    private val connectionMonitor = ConnectivityBehaviour()
    /**
     * Written only when both fields pass validation, and it holds the trimmed email and password.
     */
    private val credentials = MutableLiveData<Pair<String, String>>()
    private val isFormValid = MutableLiveData<Boolean>()

    /**
     * Yields true only when the connectivity value and the form-validity value are both true.
     */
    val isReady: LiveData<Boolean> = Transformations.map(
            zipLatest(connectionMonitor.connected, isFormValid)
    ) { it.first && it.second }


    private val _emailError = MutableLiveData<Boolean>()
    val emailError: LiveData<Boolean>
        get() = _emailError

    private val _passwordError = MutableLiveData<Boolean>()
    val passwordError: LiveData<Boolean>
        get() = _passwordError

    private val sourceType = MutableLiveData<Int?>()

    override fun restoreInstanceState(savedInstanceState: Bundle?) {
    }

    override fun saveInstanceState(outState: Bundle?) {
    }

    init {
        this.sourceType.value = sourceType
        addBehaviour(connectionMonitor)
    }

    fun reload() {
        emitDefaultEvent()
    }

    fun bindInputs(
        loginClicksThrottle: Observable<Unit>,
        forgotPasswordClicks: Observable<Unit>,
        inputEmailText: Observable<CharSequence>,
        inputEmailFocusChanges: Observable<Boolean>,
        inputPasswordText: Observable<CharSequence>,
        inputPasswordFocusChanges: Observable<Boolean>

    ) {


        // Handle login clicks (2 = login, 3 = forgot password)
        throttle2(observable = Observable.merge(
                        loginClicksThrottle.map { 2 },
                        forgotPasswordClicks.map { 3 }))
                .subscribe({
                    // Clicks are tagged before merging, so a single subscriber can tell the login
                    // and forgot-password clicks apart.
                    when (it) {
                        3 -> {
                            eventEmitter.postScreenEvent(NavigationDestination.DeepLink(emailKey))
                        }
                        2 -> {
                            // If no valid pair has been posted yet, a login click does nothing.
                            // The attempt is tracked before the login action is dispatched.
                            credentials.value?.let {
                                val (userEmail, userPassword) = it
                                sessionManager.bindComponent(LoginAttemptAction())
                                dispatchActionCreator(AuthenticationActions.loginAction(userEmail, userPassword))
                            }
                        }
                    }
                }, {
                    Logger.logWarningWithThrowable(
                            tag = "LoginViewModel",
                            message = "error in merge of closeClicksThrottle, forgotPasswordClicks, loginClicksThrottle",
                            throwable = it
                    )
                }).addTo(disposables)

        val emailValidity = inputEmailText
                .map { it.trim().toString() }.map { Pair(it, isEmailValid(it)) }

        val passwordValidity = inputPasswordText.map { it.trim().toString() }.map { Pair(it, isPasswordValid(it)) }

        // An error shows only when the field has lost focus and its value is invalid.
        // combineLatest emits nothing until both the focus stream and the text stream have emitted
        // at least once.
        Observable.combineLatest(inputEmailFocusChanges, emailValidity, BiFunction<Boolean, Pair<String, Boolean>, Boolean> { hasFocus, pair ->
            val isValid = pair.second
            !hasFocus && !isValid
        })
                .subscribe({
                    _emailError.value = it
                }, {
                    Logger.logWarningWithThrowable(
                            tag = "LoginViewModel",
                            message = "error in email",
                            throwable = it
                    )
                })
                .addTo(disposables)

        // Uses the same rule as the email field: an error only while the password field is
        // unfocused and its value is too short.
        Observable.combineLatest(inputPasswordFocusChanges, passwordValidity, BiFunction<Boolean, Pair<String, Boolean>, Boolean> { hasFocus, pair ->
            val isValid = pair.second
            !hasFocus && !isValid
        })
                .subscribe({
                    _passwordError.value = it
                }, {
                    Logger.logWarningWithThrowable(
                            tag = "LoginViewModel",
                            message = "error in password",
                            throwable = it
                    )
                })
                .addTo(disposables)

        // The combiner sets isFormValid for every pair of values, invalid ones included, before
        // the filter drops the pairs that are not valid.
        Observable.combineLatest(
                emailValidity,
                passwordValidity,
                BiFunction<Pair<String, Boolean>, Pair<String, Boolean>, Triple<String, String, Boolean>> { email, password ->
                    val isValid = email.second && password.second
                    isFormValid.value = isValid
                    Triple(email.first, password.first, isValid)
                }
        )
                .filter {
                    it.third
                }
                .map {
                    // postValue delivers the value asynchronously, so credentials can briefly lag
                    // behind the latest valid input.
                    credentials.postValue(Pair(it.first, it.second))
                }
                .subscribe()
                .addTo(disposables)

    }


    private fun isEmailValid(email: String): Boolean =
            email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * Length above 5 means at least six characters, so "abcde" fails and "abcdef" passes.
     */
    private fun isPasswordValid(password: String): Boolean =
            password.isNotEmpty() && password.length > 5

    /**
     * Acts only when a VR002 error was recorded in updateState. It ends loading, posts NamedPair
     * and clears the error, so a repeated call does nothing.
     */
    fun finishOnVr002Error() {
        if (this.lastError?.code == "VR002") {
            finishLoading()
            lastError = null
        }
    }

    private fun finishLoading() {
        dispatchAction(GlobalActions.LoadingEnd)
        eventEmitter.postScreenEvent(NavigationDestination.NamedPair())
    }

    /**
     * Does nothing here while the user is logged out. Each time a logged-in state arrives, three
     * independent checks run: temp box selection, success navigation for a registered box, and
     * ending loading when there are no boxes.
     */
    override fun updateState(newState: NorvinoState) {

        if (newState.isLoggedIn()) {

            val box = newState.boxes.tempBoxes.listOfBoxes.firstOrNull()
            val hasLoggedInTempBox = newState.boxes.hasTempBox()

            // Only the first temp box is considered, and only when its status is VALID.
            if (hasLoggedInTempBox && box != null && box.status == Box.BoxStatus.VALID) {
                // A different voucher id while boxes are not loading triggers selection. The same
                // box, or a load in progress, falls through to recording a VR002 error.
                if (lastBoxId != box.voucherId && !newState.boxes.isLoading) {
                    lastBoxId = box.voucherId
                    // defaults to the manual source screen type
                    dispatchActionCreator(BoxesActions.BoxesActionsDefaults.selectBox(box,
                            sourceType.value ?: 1))
                } else if (newState.global.error != null) {
                    if (newState.global.error?.code == "VR002") {
                        this.lastError = newState.global.error
                    }
                }
            }

            val currentBox = newState.boxes.getCurrentBox()

            // For a registered current box with no temp box, a bundled box opens the product list
            // using the bundle product id and each voucher's productId. A box without a bundle
            // shows the success message screen instead.
            if (!newState.boxes.hasTempBox() && currentBox != null && currentBox.status == Box.BoxStatus.REGISTERED) {

                if (currentBox.bundle != null) {
                    val accountId = currentBox.bundle.bundleProduct.productId

                    val listOfVouchers = currentBox.bundle.listOfVouchers.map { it.productId }

                    val destinationData = NavigationDestination.ProductList("BoxAddedSuccess", accountId, listOfVouchers)

                    eventEmitter.postScreenEvent(destinationData)
                } else {
                    eventEmitter.postScreenEvent(NavigationDestination.ScreenTracking(R.string.new_voucher_registered_success_title, R.string.new_voucher_registered_success_message, "BoxAddedSuccess"))
                }
                // Loading ends here without posting NamedPair, unlike finishLoading.
                dispatchAction(GlobalActions.LoadingEnd)
            }

            // When there is neither a temp box nor a current box and nothing is loading,
            // finishLoading runs again on every matching state update.
            if (!newState.boxes.hasTempBox() && !newState.boxes.hasCurrentBox() && !newState.boxes.isLoading) {
                finishLoading()
            }

        }
        // The base class receives every state, whether or not the user is logged in.
        super.updateState(newState)
    }

    companion object
}
